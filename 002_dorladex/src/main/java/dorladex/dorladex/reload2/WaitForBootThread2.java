package dorladex.dorladex.reload2;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

import dorladex.dorladex.Debug;
import dorladex.dorladex.GordianMultiTarget;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.Script;
import dorladex.dorladex.Target;
import dorladex.dorladex.reload.WaitForBootThreadClient2;

/**
 * This class waits for a server to come back up after its firmware
 * has been reloaded by a calling program.  The calling program must implement
 * the <code>WaitForBootThreadClient2</code> interface and when this
 * <code>Thread</code> is started it will repeatedly send an SNMP GET request
 * to the server until it answers or the retries run out, and then report
 * the result to the client.
 */
public class WaitForBootThread2
   extends Thread {

 /**
  * Constant representing constructor value of BER Sequence type.
  */
 public static final byte     SEQUENCE = (byte) 48;
 /**
  * Constant representing constructor value of BER String type.
  */
 public static final byte     STRING = (byte) 4;
 /**
  * Constant representing constructor value of GET REQUEST in SNMP.
  */
 public static final byte     GETREQ = (byte) 160;
 /**
  * Constant representing constructor value of BER Integer type.
  */
 public static final byte     INTEGER = (byte) 2;
 /**
  * Constant representing constructor value of BER ObjectId type.
  */
 public static final byte     OBJECTID = (byte) 6;
 /**
  * Constant representing required size of byte buffer to read in response to
  * our generated SNMP GET request.
  */
 public static final int      PACKET_SIZE = 530;
 /**
  * Constant representing port to send on.
  */
 public static final int      SEND_PORT = 161;
 /*
  * SNMP GET request for sysDescr.0 (1.3.6.1.2.1.1.1.0) using the
  * 'public' community.
  */
 static final byte[]
         sbuf = {SEQUENCE, 41,
                 INTEGER, 1, 0,
                 STRING, 6, 'p', 'u', 'b', 'l', 'i', 'c',
                 GETREQ, 28,
                 INTEGER, 4, 1, 2, 3, 4,
                 INTEGER, 1, 0,
                 INTEGER, 1, 0,
                 SEQUENCE, 14,
                 SEQUENCE, 12,
                 OBJECTID, 8, 43, 6, 1, 2, 1, 1, 1, 0,
                 5, 0};

 private int                  retries; // attempts left before giving up
 /**
  * Milliseconds slept between attempts.
  */
 private int                  timeout; // interval between retries


 private WaitForBootThreadClient2  client;
 private Script                    script;
 private Target                    target = null;
 

 /**
  * Constructor saves client to report results to,
  * and script with defaultTarget that will probably be shut down.
  * @param client The client that will be be contacted.
  * @param script The <code>Script</code> containing production settings.
  */
 public WaitForBootThread2(WaitForBootThreadClient2 client, Script script) {
   this(client, script, script.defaultTarget);
 }


 /**
  * Construct with a client and a target.
  *
  * @param client The client to be contacted.
  * @param script The script to contain the target.
  * @param t The <code>Target</code> (either Gordian or List).
  */
 public WaitForBootThread2(WaitForBootThreadClient2 client,
                           Script script,
                           Target t) {
   this.client = client;
   this.script = script;
   this.target = t;
   // Each attempt can wait up to 2000 ms for a reply plus 500 ms of sleep, so 60 silent attempts
   // take at most about 60 × 2.5 s = 150 s.
   retries = 60;
   timeout = 500;
 }


 /**
  * Setup the default target of the <code>Script</code> for
  * waiting for a reboot.
  *
  * @param script the script whose default target is checked.
  * @return <b>true</b> if the default target originally
  * had a public community.
  * @exception InDemoModeException If the user is still in a demo run.
  */
 public static boolean setupForWaitForBoot(Script script)
     throws InDemoModeException {

   /*
    * Check the default target for public community.
    */
   boolean hasPub = false;
   try {
     // An IOException counts as no public community, so one is added.
     hasPub = script.checkForPublicCommunity(script.defaultTarget);
   } catch (java.io.IOException e) { }
   if (!hasPub)
     script.addPublicCommunity(script.defaultTarget);
   // The original state is returned so that cleanup can tell what was added.
   return hasPub;
 }


 /**
  * Setup the given target for waiting for a reboot.
  *
  * @param script the script used to check and add public communities.
  * @param target the default target or a <code>GordianMultiTarget</code>.
  * @return boolean array where [i] tells if target i originally
  * had a public community, or <b>null</b> for other targets.
  * @exception InDemoModeException If the user is still in a demo run.
  */
 public static boolean[] setupForWaitForBoot (Script script,
                                              Target target)
     throws InDemoModeException {
   // Identity comparison. The default target always yields a one-element array.
   if (target == script.defaultTarget) {
     boolean v = setupForWaitForBoot(script);
     boolean rv[] = new boolean[1];
     rv[0] = v;
     return rv;
   }
   /*
    * Otherwise we have a GordianMultiTarget, so check each child target for public community.
    */
   if (target instanceof GordianMultiTarget) {
     GordianMultiTarget gmt = (GordianMultiTarget) target;
     boolean rv[] = new boolean[gmt.size()];
     for (int i = 0; i < gmt.size(); i++) {
       boolean hasPub;
       try {
        hasPub = script.checkForPublicCommunity(gmt.getTarget(i));
       } catch (java.io.IOException e) {
         hasPub = false;
       }
       if (!hasPub) {
         rv[i] = false;
         script.addPublicCommunity(gmt.getTarget(i));
       } else {
         rv[i] = true;
       }
     }
     return rv;
   }
   // Any other target gets null and has no community added.
   return null;
 }
      


 /**
  * Clean up after probing for reboot is done. Any cleanup that
  * needed to be done in setupForWaitForBoot() i.e. re-verification
  * of settings, should be performed here.
  * @param script
  * @param hadPub Set to <b>true</b> if the script had public
  * community names or to <b>false</b> otherwise.
  * @exception InDemoModeException If the user is still in a demo run.
  */
 public static void cleanupAfterWaitForBoot (Script script, boolean hadPub)
     throws InDemoModeException {
   if (!hadPub)
     script.deletePublicCommunity(script.defaultTarget);
 }

 /**
  * Expects the array from setupForWaitForBoot(script, target) for the same target. A non-default
  * target must be a GordianMultiTarget.
  */
 public static void cleanupAfterWaitForBoot (Script script,
                                             Target target,
                                             boolean hadPub[])
  throws InDemoModeException {
   if (target != script.defaultTarget) {
     GordianMultiTarget gmt = (GordianMultiTarget) target;
     for (int i = 0; i < hadPub.length; i++) {
       if (!hadPub[i]) {
         script.deletePublicCommunity(gmt.getTarget(i));
       }
     }
   } else {
     // Slot 0 holds the default target's original state.
     cleanupAfterWaitForBoot (script, hadPub[0]);
   }
 }


 /**
  * This overrides the <code>Thread</code> method, and when it is
  * started polls the server with the <code>trySNMPGet</code> method
  * until it answers or the retries run out, then reports the
  * result to the client.
  */
 public void run() {
   while (true) {
     // On success, authenticate first, then report the IP address with code 0.
     if (trySNMPGet()) { // server is up!
        script.authenticate(target, 2);
        client.serverStatus(script.getServerIPAddress(target), 0); // success!
        break;
     }
     /*
       * Server is not ready yet;  sleep and then retry.
       */
      try {
        // An interrupt during the sleep skips the decrement, so an interrupted wait does not use
        // up a retry.
        Thread.sleep(timeout);

       //  and decrement the number of retries left.
       if ((--retries) < 1) {
         // Failure reports the server name, not the IP address used on success, so the client must
         // match by name.
         client.serverStatus(script.getServerName(target), -1);
         break;
       }
       /*
         * Interrupted while sleeping; keep polling.
         */
      } catch (InterruptedException e) { }
    }
 }


 /**
  * Sends an SNMP GET request to the target and waits for a response.
  *
  * @return true if a response was received, false otherwise.
  */
 private boolean trySNMPGet () {

   boolean result = false;
   try {

     /*
      * Set up request and wait for return.
      */
      DatagramSocket ds = new DatagramSocket();
      // The host is resolved by name on every attempt. An unresolvable name is an IOException,
      // caught below, and counts as no answer.
      DatagramPacket dp = new DatagramPacket(sbuf, sbuf.length,
                                         InetAddress.getByName
                                           (script.getServerName(target)), SEND_PORT);
      // A receive timeout throws SocketTimeoutException, an InterruptedIOException, which leaves
      // result false.
      ds.setSoTimeout(2000);
      ds.send(dp);

      /*
       * Listen for the SNMPGet response.
       */
      try {
        DatagramPacket recPacket = new DatagramPacket(new byte[PACKET_SIZE],
                                                                     PACKET_SIZE);
        // Any datagram arriving on this socket counts as the server being up; its content is not
        // parsed.
        ds.receive(recPacket);
        String addr = recPacket.getAddress().toString();
        result = true;
        Debug.report("Received packet from "+addr);
      }
      catch (InterruptedIOException e)  { }
      ds.close();

    }
    catch (SocketException e)  {  Debug.printStackTrace(e); }
    catch (IOException e)      {  Debug.printStackTrace(e); }
    return result;

  }


  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("WaitForBootThread2:  " +
                             "client=" + client + " /" +
                             "script=" + script + " /" +
                             "targ=" + target);
    return sb.toString();
  }
         
}
