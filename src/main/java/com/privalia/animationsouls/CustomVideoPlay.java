/*
 * Drives loading and playback of the current number, with the work kept off the main thread.
 * numrunable reloads PlayData on a worker thread and posts a code to handler, which calls Play,
 * starts a retry, or opens the error dialog and sends a report. ShowAlertDialogCode turns each
 * AlertDialogCode into a dialog, a toast or a direct step, and the back key goes through its leave
 * case. The two fields m_ErrorCount and m_ErrorIndex are shared between the runnables, the handler
 * and the dialog listeners.
 */
package com.privalia.animationsouls;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;

public class CustomVideoPlay extends ActionBarActivity
{

    public void Play()
    {
    }

    public void LoadVideo()
    {
    }

    public void ClearVideoView()
    {
    }

    public void Close()
    {

    }

    public void RecordData()
    {
        System.out.println("RecordData");
    }


	public void prePart()
	{

	}

	public void nextPart()
	{

	}

	public void rotate()
	{

	}

	public void preJump()
	{

	}

	public void nextJump()
	{

	}

	public void hideCView()
	{

	}

	public void stretch()
	{

	}

	public void problem()
	{

	}

	public void close()
	{

	}

    /**
     * Retry budget for numrunable. It starts at 3, and each failed CheckData spends one and asks
     * for another reload, so a run of failures makes four attempts (counts 3, 2, 1, then 0) before
     * the error path fires.
     */
    private int m_ErrorCount = 3;
    /**
     * The code that runable passes to SendError. The error dialog sets it to 1 to 3 from the
     * chosen item, and handler sets it to 4 when the retries run out.
     */
    private int m_ErrorIndex;
    private InterstitialAd m_interstitial;



    /**
     * Runs on a worker thread and touches no views itself. It only posts a code to handler: 1 when
     * CheckData passes after the reload, 2 to retry, and 0 when the budget is spent.
     */
    Runnable numrunable = new Runnable()
    {
        @Override
        public void run()
        {
            PlayData.Singleton().ReLoadData();
            if (PlayData.Singleton().CheckData())
            {
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
            else
            {
                if (m_ErrorCount > 0 )
                {
                    m_ErrorCount--;
                    Message msg = new Message();
                    msg.what = 2;
                    handler.sendMessage(msg);
                }
                else
                {
                    Message msg = new Message();
                    msg.what = 0;
                    handler.sendMessage(msg);
                    // Restored after the final failure, so the next run of failures again gets
                    // three retries.
                    m_ErrorCount = 3;
                }
            }
        }
    };

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the activity. Play and the dialogs therefore run there, not on the worker threads
     * that post to it.
     */
    Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    // Set before the report thread starts, so runable reads 4, a value the
                    // dialog's 1 to 3 never produces. The dialog shown here can then send a second
                    // report with the user's pick.
                    m_ErrorIndex = 4;
                    ShowAlertDialogCode(AlertDialogCode.error);
                    new Thread(runable).start();
                    break;
                case 1:
                    Play();
                    break;
                case 2:
                    // A retry starts the whole reload again on a fresh thread instead of looping
                    // inside numrunable.
                    new Thread(numrunable).start();
                    break;
            }
        }
    };
    /**
     * Sends whatever m_ErrorIndex holds when the thread runs, so callers must assign it before
     * starting the thread.
     */
    Runnable runable = new Runnable()
    {

        @Override
        public void run()
        {
            PlayData.Singleton().SendError(m_ErrorIndex);
        }
    };

    /**
     * The next and previous cases change PlayData's current number, then start numrunable and call
     * LoadVideo, and handler calls Play only after the reloaded data passes CheckData.
     */
    public void ShowAlertDialogCode(AlertDialogCode code)
    {
        switch (code)
        {
            case nextnumber:
            {
                // The move is offered only when a next number exists; otherwise a short toast
                // appears and the current number stays the same.
                if (PlayData.Singleton().CheckNextNumber())
                {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                    dialog.setTitle(getResources().getIdentifier("Go_NextNumber", "string",
                            getPackageName()));
                    dialog.setCancelable(true);
                    dialog.setPositiveButton(getString(getResources().getIdentifier("Btn_Ok", "string", getPackageName())),
                            new android.content.DialogInterface.OnClickListener()
                            {

                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();


                                    // Example: current 5 becomes 6. The reload thread and
                                    // LoadVideo start only after the number has changed, so both
                                    // see 6.
                                    PlayData.Singleton().SetCurrentNum(PlayData.Singleton().GetCurrentNum() + 1);
                                    new Thread(numrunable).start();
                                    LoadVideo();
                                }
                            });
                    // A null listener still closes the dialog, because AlertDialog buttons dismiss
                    // it by default; the current number is left as it was.
                    dialog.setNegativeButton(getString(getResources().getIdentifier("Btn_Clear", "string", getPackageName())),
                            null);
                    dialog.show();
                }
                else
                {
                    Toast.makeText(getApplicationContext(), getString(R.string.No_NextNumber),
                            Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case prenumber:
            {
                if (PlayData.Singleton().CheckPreNumber())
                {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                    dialog.setTitle(getResources().getIdentifier("Go_PreNumber", "string",
                            getPackageName()));
                    dialog.setCancelable(true);
                    dialog.setPositiveButton(getString(getResources().getIdentifier("Btn_Ok", "string", getPackageName())),
                            new android.content.DialogInterface.OnClickListener()
                            {

                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();


                                    // The mirror of the next case: current 5 becomes 4, and only
                                    // when CheckPreNumber allowed the dialog.
                                    PlayData.Singleton().SetCurrentNum(PlayData.Singleton().GetCurrentNum() - 1);
                                    new Thread(numrunable).start();
                                    LoadVideo();
                                }
                            });
                    dialog.setNegativeButton(getString(getResources().getIdentifier("Btn_Clear", "string", getPackageName())),
                            null);
                    dialog.show();
                }
                else
                {
                    Toast.makeText(getApplicationContext(), getString(R.string.No_PreNumber),
                            Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case error:
            {
                // The item order fixes the reported codes: the first string gives 1, the second 2
                // and the third 3.
                String[] error = new String[]
                        {
                                getString(R.string.ErrorType1), getString(R.string.ErrorType2),
                                getString(R.string.ErrorType3)
                        };
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle(getResources().getIdentifier("ErrorTitle", "string", getPackageName()));
                dialog.setSingleChoiceItems(error, 0, new android.content.DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // which is zero-based, so picking the third item stores 3 before runable
                        // sends it.
                        m_ErrorIndex = which + 1;
                        dialog.dismiss();
                        ClearVideoView();
                        new Thread(runable).start();
                    }
                });
                // Cancel only clears the video view and sends no report.
                dialog.setNegativeButton(getString(getResources().getIdentifier("Btn_Clear", "string", getPackageName())),
                        new android.content.DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                ClearVideoView();
                                dialog.dismiss();
                            }
                        });
                dialog.show();
            }
            break;
            case leave:
            {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle(getResources().getIdentifier("Leave_Title", "string", getPackageName()));
                dialog.setCancelable(true);
                dialog.setPositiveButton(getString(getResources().getIdentifier("Btn_Ok", "string", getPackageName())),
                        new android.content.DialogInterface.OnClickListener()
                        {

                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                                // The ad call is guarded, so it runs only when CheckSingleton
                                // reports that an instance exists.
                                if (AnimaNumData.CheckSingleton())
                                {
                                    AnimaNumData.Singleton().ShowAd();
                                }

                                PlayData.Singleton().SetLeave(false);
                                ClearVideoView();
                            }
                        });
                dialog.setNegativeButton(getString(getResources().getIdentifier("Btn_Clear", "string", getPackageName())),
                        null);
                dialog.show();
            }
            break;
            case autonextnumber:
                // Unlike nextnumber, this case asks for no confirmation and does not call
                // CheckNextNumber, so the caller must already know that a next number exists.
                PlayData.Singleton().SetCurrentNum(PlayData.Singleton().GetCurrentNum() + 1);
                new Thread(numrunable).start();
                LoadVideo();
                break;
            default:
                break;
        }
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
        System.out.println("keyevent --->>" + keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ShowAlertDialogCode(AlertDialogCode.leave);
            // Back is consumed here: the leave dialog's OK is what closes the player.
            return true;
        }
        return super.onKeyDown(keyCode, event);
	}

}
