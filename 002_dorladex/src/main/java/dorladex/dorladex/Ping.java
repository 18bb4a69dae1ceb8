package dorladex.dorladex;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

//****************************************************************************
// Class to handle online detection
//****************************************************************************

public class Ping {

    //----------------------------------------------------------------
    // Public methods
    //----------------------------------------------------------------

    // just point it at an InetAdress and check
    public static boolean ping(InetAddress ia) throws IOException{
        // SNMP is tried only if echo fails, so an unreachable host costs two 500 ms timeouts.
        // Socket setup errors propagate instead of returning false.
        return (echoPing(ia) || snmpPing(ia));
    }

    //----------------------------------------------------------------
    // Support methods
    //----------------------------------------------------------------

    // UDP echo request to port 7
    static boolean echoPing(InetAddress ia) throws IOException{
        DatagramSocket tmp;
        DatagramPacket sndDp;
        DatagramPacket rcvDp;
        // The receive timeout in milliseconds.
        int timeout = 500;

        // The payload content does not matter; any reply counts.
        byte[] data = { 1 };
        final int echoPort = 7;

        // Opened outside the try, so a creation failure is thrown to the caller.
        tmp = new DatagramSocket();
        sndDp = new DatagramPacket(data, 1, ia, echoPort);

        // setup the datagram reply and set up for the timeout
        data = new byte[500];
        rcvDp = new DatagramPacket(data, data.length);
        tmp.setSoTimeout(timeout);

        // use timeout to keep track
        try{
            tmp.send(sndDp);
            // Any datagram arriving on this socket within the timeout counts as success; its
            // sender and contents are not checked.
            tmp.receive(rcvDp);
            // if we got here it was all ok so return success
            return true;
        } catch(IOException ioe){
            // failed!!! blocked, timed out, whatever...
            // no big deal
        } finally{
            // Runs on both the success and failure paths.
            tmp.close();
        }

        // if we got here, then we failed
        return false;
    }

    // Fallback for hosts that don't answer echo requests: an SNMP
    // get-request for sysDescr.0 using the 'public' community
    static boolean snmpPing(InetAddress ia) throws IOException{
        DatagramSocket tmp;
        DatagramPacket sndDp;
        DatagramPacket rcvDp;
        int timeout = 500;

        // snmp packet data - pre-calculation's done for max speed
        byte[] sbuf = {
            0x30, 0x29, 0x02, 0x01, 0x00, 0x04, 0x06, 0x70, 0x75, 0x62, 0x6c, 0x69,
               0x63, (byte)0xa0, 0x1c, 0x02, 0x04, 0x01, 0x02, 0x03, 0x04, 0x02, 0x01,
               0x00, 0x02, 0x01, 0x00, 0x30, 0x0e, 0x30, 0x0c, 0x06, 0x08, 0x2b, 0x06,
               0x01, 0x02, 0x01, 0x01, 0x01, 0x00, 0x05, 0x00
        };
        final int snmpPort = 161;

        // calculate packet size and initialize packet
        tmp = new DatagramSocket();
        sndDp = new DatagramPacket(sbuf, sbuf.length, ia, snmpPort);

        // setup the datagram reply and set the timeout
        sbuf = new byte[500];
        rcvDp = new DatagramPacket(sbuf, sbuf.length);
        // A timeout raises an IOException, which the catch turns into false.
        tmp.setSoTimeout(timeout); // set up the timeout

        // use timeout to keep track
        try{
            tmp.send(sndDp);
            tmp.receive(rcvDp);
            // if we got here it was all ok so return success
            return true;
        } catch(IOException ioe){
            // failed!!! blocked, timed out, whatever...
            // no big deal
        } finally{
            tmp.close();
        }

        // if we got here, then we failed
        return false;
    }

    // UDP ping to port 42382; the reply is expected on local port 43283
    static boolean gsaucePing(InetAddress ia) throws IOException{
        DatagramSocket tmp = null;
        DatagramSocket rcv = null;
        DatagramPacket sndDp;
        DatagramPacket rcvDp;
        int timeout = 500;

        // a ping packet
        byte[] data = { 0, 1, 0, 0, 0, -1, 0, 0 };

        // dont bomb if this fails - no big deal
        try{
            // Uses fixed local ports. If either is already bound, the method returns false and
            // closes whichever socket did open.
            tmp = new DatagramSocket(43282);
            rcv = new DatagramSocket(43283);
            rcv.setSoTimeout(timeout);
        } catch(SocketException se){
            if(tmp != null) tmp.close();
            if(rcv != null) rcv.close();
            return false;
        }
        sndDp = new DatagramPacket(data, data.length, ia, 42382);

        // setup the datagram reply and set up for the timeout
        rcvDp = new DatagramPacket(new byte[500], 500);

        // use timeout to keep track
        try{
            tmp.send(sndDp);
            // The reply must arrive on the separate socket bound to 43283, not on the sending
            // socket.
            rcv.receive(rcvDp);
            // if we got here it was all ok so return success
            return true;
        } catch(IOException ioe){
            // failed!!! blocked, timed out, whatever...
            // no big deal
        } finally{
            tmp.close();
            // Both sockets are closed whether or not a reply came.
            rcv.close();
        }

        // if we got here, then we failed
        return false;
    }
}
