package com.privalia.animationsouls;

/**
 * What CustomVideoPlay.ShowAlertDialogCode is asked to show or do.
 */
public enum AlertDialogCode
{
    nextnumber, prenumber, error, leave, autonextnumber
}
