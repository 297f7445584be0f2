/*
 * Gives FlyPlay's player a second class name with no behaviour of its own.
 */
package com.privalia.animationsouls;

public class VideoPlayerActivity extends FlyPlay {}
