/*
 * Copies a file bundled in the app's assets to a remote path by running "scp -t" over SSH and
 * speaking the scp sink protocol. The steps are: wait for a zero ack, send a "C0644 size name"
 * header, stream the bytes, send one zero byte, and wait for a zero ack again. The result is true
 * only when every ack is zero and nothing throws; a nonzero ack or any exception yields false. The
 * listener receives that boolean on the UI thread.
 */
package com.daldevik.mixremote.ssh;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.Log;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Properties;

public class SSHPutFileTask extends AsyncTask<SSHPutFileTaskParameters, Void, Boolean> {

    private final Context mContext;
    private final SSHPutFileTaskListener mListener;

    public SSHPutFileTask(Context context, SSHPutFileTaskListener listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    public interface SSHPutFileTaskListener {
        void onSSHTaskDone(boolean success);
    }

    @Override
    protected Boolean doInBackground(SSHPutFileTaskParameters... parameters) {
        try {
            SSHPutFileTaskParameters params = parameters[0];
            return executeRemoteCommand(
                    this.mContext,
                    params.getUsername(),
                    params.getPassword(),
                    params.getHost(),
                    22,
                    params.getAssetFilename(),
                    params.getRemoteFilename()
            );
        } catch (Exception e) {
            // Exceptions are swallowed and reported only as false.
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (this.mListener != null) {
            this.mListener.onSSHTaskDone(success);
        }
    }

    private static boolean executeRemoteCommand(
            Context context,
            final String username,
            final String password,
            final String hostname,
            final int port,
            final String assetFilename,
            final String remoteFilename
    ) throws Exception {
        JSch jSch = new JSch();

        Session session = jSch.getSession(username, hostname, port);
        session.setPassword(password);
        Properties config = new Properties();
        config.put("StrictHostKeyChecking", "no");
        session.setConfig(config);
        session.connect();
        // The finally block disconnects the session on every path, including the early false
        // returns.
        try {

        Log.d("executeRemoteCommand", String.format(Locale.ROOT, "transferring asset: %s to %s", assetFilename, remoteFilename));

        String command = "scp -t " + remoteFilename;

        Log.d("executeRemoteCommand", String.format(Locale.ROOT, "executing: %s", command));

        ChannelExec channel = (ChannelExec) session.openChannel("exec");

        channel.setCommand(command);

        //get I/O streams for remote scp
        OutputStream out = channel.getOutputStream();
        // The streams are taken before connect so the first ack from the remote scp can be read.
        InputStream in = channel.getInputStream();

        channel.connect();

        // The remote scp sends a zero byte once it is ready to receive.
        int ack = checkAck(in);
        if (ack != 0) {
            return false;
        }

        AssetManager assetManager = context.getAssets();
        // openFd needs the asset stored uncompressed in the package; otherwise it throws and the
        // task yields false.
        AssetFileDescriptor afd = assetManager.openFd(assetFilename);

        // send "C0644 filesize filename", where filename should not include '/'
        long filesize = afd.getLength();
        String command1="C0644 "+filesize+" ";
        // Only the base name goes in the header: "/data/mix.cfg" with 1234 bytes becomes "C0644
        // 1234 mix.cfg\n". A slash at index 0 alone is not stripped, so "/mix.cfg" is sent whole.
        if(remoteFilename.lastIndexOf('/')>0){
            command1+=remoteFilename.substring(remoteFilename.lastIndexOf('/')+1);
        }
        else{
            command1+=remoteFilename;
        }
        command1+="\n";

        Log.d("executeRemoteCommand", String.format(Locale.ROOT, "sending: %s", command1));

        // getBytes uses the platform default charset.
        out.write(command1.getBytes()); out.flush();
        ack = checkAck(in);
        if(ack!=0) {
            return false;
        }

        Log.d("executeRemoteCommand", "sending content...");

        // send the asset content
        InputStream fis = afd.createInputStream();
        byte[] buf = new byte[1024];
        while(true){
            int len = fis.read(buf, 0, buf.length);
            // A read returns -1 at end of stream, which ends the copy.
            if (len<=0) break;
            out.write(buf, 0, len);
        }
        fis.close();
        // send '\0'

        Log.d("executeRemoteCommand", "sending \\0...");

        // buf is reused to send the single zero byte that ends the file data.
        buf[0]=0; out.write(buf, 0, 1); out.flush();
        ack = checkAck(in);
        if(ack!=0) {
            return false;
        }
        // Closing the output ends the remote stdin; the loop below then polls every 250 ms until
        // the channel reports closed.
        out.close();

        while (true){
            if (channel.isClosed()) {
                break;
            }
            try { Thread.sleep(250); } catch (Exception ignored) {}
        }

        // The exit status is only logged; once the acks passed, the method returns true whatever
        // it is.
        int exitStatus = channel.getExitStatus();
        channel.disconnect();
        session.disconnect();

        Log.d("executeRemoteCommand", String.format(Locale.ROOT, "exit-status: %d", exitStatus));

        return true;
        } finally {
            session.disconnect();
        }
    }

    /**
     * Reads one status byte. A 0 or -1 is returned at once. For 1 or 2, the message text up to a
     * newline or end of stream is printed to stdout and the code is returned. Any other byte is
     * returned without further reading. Callers treat every nonzero result, including -1 at end of
     * stream, as failure.
     */
    static int checkAck(InputStream in) throws IOException{
        int b=in.read();
        // b may be 0 for success,
        //          1 for error,
        //          2 for fatal error,
        //          -1
        if(b==0) return b;
        if(b==-1) return b;

        if(b==1 || b==2){
            StringBuffer sb=new StringBuffer();
            int c;
            do {
                c=in.read();
                sb.append((char)c);
            }
            while(c!='\n' && c!=-1);
            if(b==1){ // error
                System.out.print(sb.toString());
            }
            if(b==2){ // fatal error
                System.out.print(sb.toString());
            }
        }
        return b;
    }
}
