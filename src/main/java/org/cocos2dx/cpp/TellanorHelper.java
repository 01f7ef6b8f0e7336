/*
 * Advertises this device over multicast DNS while the app is in the foreground. start launches one
 * thread that checks Util.WhetherOnTop once a second and either registers a service or withdraws
 * it. stop sets the flag and waits for the thread, which withdraws the service on exit. The
 * instance name packs the local address, helper port and model, and the text record carries device
 * IDs and the account ID.
 */
package org.cocos2dx.cpp;

import android.os.Build;

import com.tellanor.clientcore.util.MyLog;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Locale;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

public class TellanorHelper {

    private static TellanorHelper sf_TellanorHelper = null;

    private JmDNS _JmDNS = null;
    /**
     * volatile so the polling thread sees stop()'s write; it starts true so a never-started helper
     * counts as stopped.
     */
    private volatile boolean _Stopped = true;
    private Thread _Thread = null;
    private String _LoginToken = "";
    /**
     * Read each time a service is registered, so a new value is advertised only after the next
     * withdraw-and-register cycle.
     */
    private int _AccountID = 0;

    private TellanorHelper(){}

    public static TellanorHelper Instance(){
        if(sf_TellanorHelper==null){
            sf_TellanorHelper = new TellanorHelper();
        }
        return sf_TellanorHelper;
    }

    public void start(){
        MyLog.w("TellanorHelper.start");
        // A second start while the thread exists only logs. Start works again after stop because
        // stop clears _Thread.
        if(_Thread== null){
            _Stopped =false;
            _Thread = new Thread(){

                public void run(){
                    while(!_Stopped){
                        if( Util.WhetherOnTop() ){
                            JmDNSStart();
                        }else{
                            JmDNSStop();
                        }

                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    JmDNSStop();
                }
            };
            _Thread.setName("TellanorHelperThread");
            _Thread.start();
        }else{
            MyLog.w("TellanorHelper.start is running");
        }
        MyLog.w("TellanorHelper.start completed");
    }

    public void stop(){
        MyLog.w("TellanorHelper.stop");
        _Stopped =true;
        if(_Thread != null){
            try {
                // Blocks until the loop notices the flag, which can take one sleep interval plus
                // any JmDNS work in progress.
                _Thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        _Thread = null;
        MyLog.w("TellanorHelper.stop completed");
    }

    public void setLoginToken(String tLoginToken){
        _LoginToken = tLoginToken;
    }

    public void setAccountID(int tAccountID){
        _AccountID = tAccountID;
    }

    private void JmDNSStart(){
        // Only the first call while _JmDNS is null does work, which keeps the once-a-second calls
        // cheap. With no local address nothing is created, and the next tick retries.
        if(_JmDNS==null) {
            MyLog.w("TellanorHelper.JmDNSStart");
            try {
                InetAddress tAddr =  Util.getLocalAddress();
                int port =  Util.GetHelperListenPort();
                String tType = "_gloudprivateprotocol._tcp.local.";

                MyLog.w("TellanorHelper.LocalAddress:" + tAddr);

                if(tAddr!=null){
                    _JmDNS = JmDNS.create(tAddr, tType);

                    String tName = getServiceName(tAddr,port);


                    MyLog.w("TellanorHelper["+tName+"]");

                    // The login token's place is left empty: anyone on the network can read this text.
                    String tText = "#" + Util.GenerateDeviceID() + "#" + Util.GenerateNewDeviceID() +"##" + _AccountID;
                    // The port argument is 0; the helper port travels only in the instance name.
                    // With account 0 the text reads "#<id>#<newId>##0".
                    ServiceInfo tInfo = ServiceInfo.create(tType, tName, 0, tText);

                    _JmDNS.registerService(tInfo);
                }


            } catch (IOException e) {
                e.printStackTrace();
            }
            MyLog.w("TellanorHelper.JmDNSStart completed");
        }

    }

    private void JmDNSStop(){
        if(_JmDNS!= null){
            MyLog.w("TellanorHelper.JmDNSStop");
            try {
                if (_JmDNS != null) {
                    _JmDNS.close();
                }
                // Nulling the field lets the next JmDNSStart build a fresh instance.
                _JmDNS = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
            MyLog.w("TellanorHelper.JmDNSStop completed");
        }
    }



    private int getUByte(byte tbVal)
    {
        // Turns a signed byte into 0 to 255, e.g. -64 + 256 = 192, so octets print without a minus
        // sign.
        int tnVal = tbVal;
        if(tnVal<0)
            tnVal += 256;
        return tnVal;
    }

    private String getServiceName(InetAddress tAddr,int port){

        // Replacing '#' keeps it free as the field separator; e.g. model "ab-1 x" becomes
        // "AB_1_X".
        String tDeviceName = Build.MODEL.toUpperCase(Locale.getDefault())
                                                                                                        .replace('.', '_')
                                                                                                        .replace(' ', '_')
                                                                                                        .replace('#','_')
                                                                                                        .replace('-','_');
        byte[]  tIP = null;

        if(tAddr !=null){
            tIP = tAddr.getAddress();
        }

        // Only the first four bytes are read, and a missing address yields "0_0_0_0".
        if(tIP== null){
            tIP = new byte[4];
            tIP[0] = 0;
            tIP[1] = 0;
            tIP[2] = 0;
            tIP[3] = 0;
        }

        String tLocalIP = getUByte( tIP[0] ) + "_" +
                getUByte( tIP[1] ) + "_" +
                getUByte( tIP[2] ) + "_" +
                getUByte( tIP[3] );

        // Shape "TellanorGame#a_b_c_d#port#MODEL", e.g. port 8000 and model "ab-1 x" give
        // "...#8000#AB_1_X".
        return "TellanorGame#" + tLocalIP + "#" + port + "#" + tDeviceName;
    }
}
