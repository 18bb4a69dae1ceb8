/*
 * Runs a countdown and then sends one of three server operations (factory init, firmware reload or
 * reboot) to one server or to a multi-server target. For a reload or reboot it waits for the
 * server(s) to come back, then reconnects and reauthenticates. The constructors choose the target
 * and the message wording and disable the script window's buttons. run() re-enables them on every
 * path out. run() holds this object's monitor and sleeps in wait(). WaitForBootThread2 workers
 * report back through the synchronized serverIsUp and serverStatus methods, which notify it. The
 * op values index parallel message and command arrays.
 */
package dorladex.dorladex;

import java.awt.Cursor;

import dorladex.dorladex.reload2.WaitForBootThread2;
import dorladex.dorladex.reload.WaitForBootThreadClient2;

public class RebootThread extends Thread implements WaitForBootThreadClient2
{
    /**
     * A GordianMultiTarget container switches on multi mode with plural wording. The window
     * buttons are disabled here, before the thread is started.
     */
    public RebootThread(Script script, int wait, int op, GordianRebootPage page)
	{
		this.script = script;
		this.wait = wait;
		this.op = op;
		this.page = page;
		this.closeOnReboot = false;

		if (script.containerTarget != null &&
			script.containerTarget instanceof GordianMultiTarget)
		{
			multi = true;
            sendTarget = script.containerTarget;
			baseMsg = "Servers ";
			serverName = "servers";
		}
		else
		{
			multi = false;
			baseMsg = "Server ";
			sendTarget = script.defaultTarget;
			serverName = script.getServerName(script.defaultTarget);
		}

		disableWindow();
	}

    /**
     * Same as the other constructor, but closeOnReboot makes run() close the script at the end.
     */
    public RebootThread(Script script, int wait, int op, GordianRebootPage page, boolean closeOnReboot)
	{
		this.script = script;
		this.wait = wait;
		this.op = op;
		this.page = page;
		this.closeOnReboot = closeOnReboot;

		if (script.containerTarget != null &&
			script.containerTarget instanceof GordianMultiTarget)
		{
			multi = true;
            sendTarget = script.containerTarget;
			baseMsg = "Servers ";
			serverName = "servers";
		}
		else
		{
			multi = false;
			baseMsg = "Server ";
			sendTarget = script.defaultTarget;
			serverName = script.getServerName(script.defaultTarget);
		}

		disableWindow();
	}

    /**
     * Reboots the server of the target alone (another server of a configuration).
     */
    public void setTarget(Target target)
	{
		// Must be called before start(); it wraps the single target as a one-member multi target,
		// so serverStatus needs just one report to wake run().
		multi = true;
		sendTarget = new GordianMultiTarget(target);
		serverName = script.getServerName(target);
	}

    /**
     * Because run() holds the monitor from the start, a boot callback arriving before wait()
     * blocks until wait() releases the lock, so no notify is lost.
     */
    public synchronized void run()
	{
		boolean success = false;


		if (page != null)
			page.setCursor (Cursor.getPredefinedCursor (Cursor.WAIT_CURSOR));

		// If the server's current address already contains the new IP, the address is treated as
		// unchanged and the normal reconnect path is used.
		if (script.newIP != null)
		{
			Debug.report ("newIP= "+ script.newIP+ " oldIP= "+ script.getServerIPAddress( sendTarget));
			if ((script.getServerIPAddress(sendTarget)).indexOf(script.newIP) >= 0)
				script.newIP = null;
		}


		String msg;
		// wait == -1 skips the countdown and the broadcast; any other value is a number of
		// minutes.
		if (wait == -1)
			msg = prompts1[op] + serverName + prompts2[op];
		else
		{
			msg = baseMsg + msgs[op] + GordianRebootPage.convertToMinutes(wait) + "...";

			try
			{
				script.sendCommand( sendTarget, "broadcast all \""+ msg+ "\"");
			}
			catch (InDemoModeException ignored) {}
		}

		statusDlog = new StatusDialog( 2, title[op], Script.wrapText( msg, 60));
		statusDlog.setTherm (0);
		statusDlog.setVisible (true);

		// Each outer pass sleeps 60 one-second steps and then counts down a minute; e.g. wait=2
		// broadcasts at start, after 60 s with 1 left and after 120 s with 0 left, then proceeds.
		while(wait > 0)
		{
			for(int i = 0;i < 60;i++)
			{
				try
				{
					sleep( 1000);
				}
				catch (InterruptedException ignored) {}

				// Cancel is checked once a second; it broadcasts the cancellation, re-enables the
				// window and ends without sending the command.
				if(statusDlog.cancelled())
				{
					// canceled...
					msg = baseMsg + cancelMsgs[op];

					try
					{
						script.sendCommand( sendTarget, "broadcast all \""+ msg+ "\"");
					}
					catch (InDemoModeException ignored) {}

					statusDlog.setButtonEnabled(false);

					if (page != null)
						page.setCursor (Cursor.getPredefinedCursor (Cursor.DEFAULT_CURSOR));

					statusDlog.done(false);
					statusDlog = null;

					enableWindow();

					return;
				}
			}

			wait--;

			msg = baseMsg + msgs[op] +
				GordianRebootPage.convertToMinutes(wait) + "...";

			try
			{
				script.sendCommand( sendTarget, "broadcast all \""+ msg+ "\"");
			}
			catch (InDemoModeException ignored) {}

			statusDlog.setText (Script.wrapText( msg, 60));
		}

		// From here the operation can no longer be cancelled.
		statusDlog.setButtonEnabled (false);
		// let's reboot!

		if (multi)
		{
			gmt = (GordianMultiTarget) sendTarget;
			// If setupForWaitForBoot throws InDemoModeException, these all-true defaults are what
			// cleanup receives.
			boolean [] hadPub = new boolean [gmt.size()];

			// we assume they all had pubs, this might be an optimization we can make
			for (int j = 0;j < hadPub.length;j++)
				hadPub[j] = true;

			try
			{
				hadPub = WaitForBootThread2.setupForWaitForBoot (script, gmt);

				// send the reboot command

				script.authenticate( sendTarget, 2);
				// Authentication level 2 is taken just for the command and dropped to 0
				// afterwards.
				script.sendCommand( sendTarget, commands[op], false, true);
				script.authenticate( sendTarget, 0);

				msg = Script.wrapText( prompts1[op] +
										 serverName +
										 prompts2[op], 60);

				statusDlog.setText (msg);

				// Factory init does not wait for a restart: the page is finished, the script panel
				// is cleared and the thread returns.
				if (op == INIT_FACTORY_OP)
				{
					// i guess that's it
					if (page != null)
						page.finishRightButtonCallback();

					script.getScriptWindow().setScriptPanel (null);

					if (page != null)
						page.setCursor (Cursor.getPredefinedCursor (Cursor.DEFAULT_CURSOR));

					statusDlog.done (false);
					statusDlog = null;
					enableWindow();
					return;
				}

				// we must be either a init reload or a "reboot"
				// this requires that we find out when the server comes
				// back up and reconnect to it

				try
				{
					// The 15 s pause lets the servers go down before the boot watchers start
					// checking.
					sleep( 15*1000);
				}
				catch (InterruptedException ignored) {}

				// Reset before any watcher starts, so serverStatus counts only this round's
				// reports.
				upCounter = 0;

				for (int k = 0;k < gmt.size();k++)
				{
					WaitForBootThread2 wfbth = new WaitForBootThread2( this, script, gmt.getTarget( k));
					wfbth.start();
				}

				success = true;

				// Releases the monitor until serverStatus has counted one report per member.
				wait();
			}
			catch (InDemoModeException ignored)
			{
				// In demo mode nothing is rebooted, but the reconnect and finish steps still run.
				success = true;
			}
			catch (InterruptedException e)
			{
				Debug.printStackTrace (e);
			}

			if (success)
			{
				success = false;

				statusDlog.setText ("Reconnecting to servers...");

				try
				{
					sleep( 500);
				}
				catch (InterruptedException ex)
				{
					Debug.printStackTrace (ex);
				}

				// Reconnect and reauthenticate before cleanup, which sends commands to the
				// restored servers.
				script.reconnect (sendTarget);
				script.authenticate (sendTarget, 2);

				// reconstitute our "pubbiness" state

				try
				{
					WaitForBootThread2.cleanupAfterWaitForBoot (script, sendTarget, hadPub);
				}
				catch (InDemoModeException ignored) {}

				statusDlog.setText (Script.wrapText( "Servers are back up.", 60));
				statusDlog.setButtonEnabled (true);

				statusDlog.done (true);
				statusDlog.repaint();
				success = true;
			}
			else
			{
				statusDlog.done (false);
				statusDlog = null;
			}
		}
		else
		{
			boolean hadPub = true;

			try
			{

				hadPub = WaitForBootThread2.setupForWaitForBoot (script);

				// send the reboot command

				script.authenticate( sendTarget, 2);

				script.sendCommand( sendTarget, commands[op], false, true);

				script.authenticate( sendTarget, 0);

				msg = Script.wrapText( prompts1[op] +
										 script.getServerName( sendTarget)+
										 prompts2[op], 60);
				statusDlog.setText( msg);

				if (op == INIT_FACTORY_OP)
				{
					// i guess that's it
					if (page != null)
						page.finishRightButtonCallback();

					script.getScriptWindow().setScriptPanel( null);

					if (page != null)
						page.setCursor (Cursor.getPredefinedCursor (Cursor.DEFAULT_CURSOR));

					statusDlog.done(false);
					statusDlog = null;
					enableWindow();
					return;
				}

				// we must be either a init reload or a "reboot"
				// this requires that we find out when the server comes
				// back up and reconnect to it

				try
				{
					sleep( 15*1000);
				}
				catch (InterruptedException ignored) {}

				WaitForBootThread2 wfbth = new WaitForBootThread2( this, script);

				wfbth.start();

				success = true;

				// now wait for the guy to get back up

				wait();
			}
			catch (InDemoModeException ignored)
			{
				success = true;
			}
			catch (InterruptedException e)
			{
				Debug.printStackTrace (e);
			}


			if (success)
			{
				// With a new IP there is no reconnect, because the old address no longer reaches
				// the server; the user is told to select it again.
				if( script.newIP == null){
					success = false;

					statusDlog.setText( "Reconnecting to server "+
									 script.getServerName( sendTarget)+
									 "...");

					try
					{
						sleep( 500);
					}
					catch (InterruptedException ex)
					{
						Debug.printStackTrace (ex);
					}

					script.reconnect( sendTarget);
					script.authenticate( sendTarget, 2);

					try
					{
						WaitForBootThread2.cleanupAfterWaitForBoot( script, hadPub);
					}
					catch (InDemoModeException ignored) {}

					statusDlog.setText( Script.wrapText(
								    ((script.newIP == null)?
									script.getServerName( sendTarget):script.newIP) +
									" has successfully rebooted.", 60));
				}else{
					statusDlog.setText( Script.wrapText(
									"The IP address has been changed, you must select this server at its new IP address to access it.", 35));
				}
				statusDlog.setButtonEnabled (true);
				statusDlog.done(true);
				statusDlog.repaint();

				success = true;
                // With a changed address the script window is closed if visible; otherwise the
                // dialog is finished and released.
                if( script.newIP != null){
                   ScriptWindow win = script.getScriptWindow();
                   if( win.isVisible()) win.close();
                }else{
                    statusDlog.done(false);
                    statusDlog = null;
               }
			}
		}

		enableWindow();

		if (success && page != null)
		{
			page.finishRightButtonCallback();
			page.setCursor (Cursor.getPredefinedCursor (Cursor.DEFAULT_CURSOR));
		}
      // Reached only when run() does not return early, so a cancel or factory init leaves the
      // script open.
      if( closeOnReboot) script.close( true);
	}

    private void disableWindow()
	{
		// Locks navigation and exit while the operation is pending; enableWindow reverses it.
		script.getScriptWindow().leftButton.setEnabled( false);
		script.getScriptWindow().rightButton.setEnabled( false);
		script.getScriptWindow().exitButton.setEnabled( false);
	}

    private void enableWindow()
	{
		script.getScriptWindow().leftButton.setEnabled( true);
		script.getScriptWindow().rightButton.setEnabled( true);
		script.getScriptWindow().exitButton.setEnabled( true);
	}

	// WaitForBootThreadClient2 methods...

	public synchronized void serverIsUp()
	{
		notify();
	}

	/**
	 * In single mode any report wakes run(); in multi mode run() waits until the count reaches the
	 * member count, showing each earlier report's IP in the dialog. The status value is not
	 * examined.
	 */
	public synchronized void serverStatus( String ip, int status)
	{
		if (!multi)
			notify();
		else
		{
			upCounter++;

			if (upCounter >= gmt.size())
				notify();
			else if (statusDlog != null)
				statusDlog.setText( "Server "+ ip+ " is up.");
		}
	}

    /**
     * Indexed by op, like cancelMsgs, title, prompts1, prompts2 and commands, so op must be 0, 1
     * or 2.
     */
    private static String[] msgs = { "will be initialized to factory defaults ",
									"will be reload its firmware ",
									"will reboot "
                                   };

    private static String[] cancelMsgs = {"initialization to factory defaults cancelled!",
									"firmware reload cancelled!",
									"reboot cancelled!"
                                         };

    private static String[] title = {"Initializing to factory defaults...",
									"Initiating firmware reload...",
									"Rebooting..."
                                    };

    private static String[] prompts1 = {"Initializing ",
									"Initiating firmware reload for ",
									"Rebooting "
                                       };

    private static String[] prompts2 = {" to factory defaults.  Please wait...",
									".  Please wait...",
									".  Please wait..."
                                       };

	private static String [] commands = {"init factory",
										 "init reload",
										 "init delay 0"};

	public static final int INIT_FACTORY_OP = 0;
	public static final int INIT_RELOAD_OP = 1;
	public static final int INIT_DELAY_0 = 2;


	private boolean multi;
	private boolean closeOnReboot;
	/**
	 * Counts boot reports in multi mode; guarded by this object's monitor.
	 */
	private int upCounter = 0;

        private Script script;

	// for cancel
        private StatusDialog statusDlog;
        private int wait, op;
        private GordianMultiTarget gmt = null;
        private GordianRebootPage page;
	private String baseMsg, serverName;
	private Target sendTarget;
}
