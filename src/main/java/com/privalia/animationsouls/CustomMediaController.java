/*
 * Builds the video player's control bar from its own layout and routes button taps to the player
 * it was made for. One click listener serves all seven buttons and picks the CustomVideoPlay
 * action by the tapped view's id. showBattery only replaces the text of the battery label.
 */
package com.privalia.animationsouls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import io.vov.vitamio.widget.MediaController;

/**
 * The player's controls: each button calls the CustomVideoPlay action of the same name, and the
 * battery text is shown beside them.
 */
public class CustomMediaController extends MediaController
{
    private static final int[] BUTTONS = {R.id.mc_preJump, R.id.mc_nextJump, R.id.mc_prePart,
            R.id.mc_nextPart, R.id.mc_rotate, R.id.mc_stretch, R.id.mc_problem};
    private TextView m_Battery;

    public CustomMediaController(Context context, final CustomVideoPlay player)
    {
        super(context);
        // Inflated straight into this controller, so the findViewById calls below search the new
        // layout.
        LayoutInflater.from(context).inflate(R.layout.mediacontroller, this, true);
        m_Battery = (TextView) findViewById(R.id.mc_battery);
        View.OnClickListener listener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                switch (view.getId())
                {
                    case R.id.mc_preJump: player.preJump(); break;
                    case R.id.mc_nextJump: player.nextJump(); break;
                    case R.id.mc_prePart: player.prePart(); break;
                    case R.id.mc_nextPart: player.nextPart(); break;
                    case R.id.mc_rotate: player.rotate(); break;
                    case R.id.mc_stretch: player.stretch(); break;
                    case R.id.mc_problem: player.problem(); break;
                }
            }
        };
        for(int id : BUTTONS)
        {
            // Each id in BUTTONS must be in the mediacontroller layout, or findViewById returns
            // null here.
            findViewById(id).setOnClickListener(listener);
        }
    }

    public void showBattery(String battery)
    {
        m_Battery.setText(battery);
    }
}
