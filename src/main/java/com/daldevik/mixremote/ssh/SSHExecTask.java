/*
 * Runs one shell command on a remote host over SSH in the background and hands its exit status,
 * standard output and standard error to a listener on the UI thread. doInBackground takes the
 * first parameter object and connects on port 22 with the given user and password.
 * executeRemoteCommand then collects both output streams until the channel closes. Any exception,
 * including a connect or login failure, becomes a result that carries the exception instead of a
 * status.
 */
package com.daldevik.mixremote.ssh;

import android.os.AsyncTask;
import android.util.Log;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Locale;
import java.util.Properties;

public class SSHExecTask extends AsyncTask<SSHExecTaskParameters, Void, SSHExecTaskResult> {

    /**
     * May be null, in which case the finished result is dropped.
     */
    private final SSHExecTaskListener mListener;

    public SSHExecTask(SSHExecTaskListener listener) {
        this.mListener = listener;
    }

    public interface SSHExecTaskListener {
        void onSSHTaskDone(SSHExecTaskResult result);
    }

    @Override
    protected SSHExecTaskResult doInBackground(SSHExecTaskParameters... parameters) {
        try {
            // Only the first parameter is used; executing with none throws here, and that is
            // returned as an exception result.
            SSHExecTaskParameters params = parameters[0];

            return executeRemoteCommand(
                    params.getUsername(),
                    params.getPassword(),
                    params.getHost(),
                    22,
                    params.getCommand()
            );
        } catch (Exception e) {
            e.printStackTrace();
            return new SSHExecTaskResult(e);
        }
    }

    @Override
    protected void onPostExecute(SSHExecTaskResult result) {
        if (this.mListener != null) {
            this.mListener.onSSHTaskDone(result);
        }
    }

    private static SSHExecTaskResult executeRemoteCommand(
            final String username,
            final String password,
            final String hostname,
            final int port,
            final String command
    ) throws Exception {
        JSch jSch = new JSch();

        Session session = jSch.getSession(username, hostname, port);
        session.setPassword(password);
        Properties config = new Properties();
        config.put("StrictHostKeyChecking", "no");
        session.setConfig(config);
        session.connect();

        Log.d("executeRemoteCommand", String.format(Locale.ROOT, "executing command: %s", command));

        ChannelExec channelExec = (ChannelExec) session.openChannel("exec");
        channelExec.setCommand(command);
        // The remote command gets no stdin data.
        channelExec.setInputStream(null);
        channelExec.setErrStream(System.err);
        channelExec.connect();

        StringBuilder outputBuffer = new StringBuilder();
        StringBuilder errorBuffer = new StringBuilder();

        // One 1024-char scratch buffer is reused for both streams, each decoded as UTF-8.
        char[] tmp = new char[1024];
        InputStream in = channelExec.getInputStream();
        InputStream err = channelExec.getErrStream();
        Reader in_r = new InputStreamReader(in, "UTF-8");
        Reader err_r = new InputStreamReader(err, "UTF-8");
        // Each pass reads stdout to end of stream, then stderr to end of stream, then checks
        // whether the channel has closed; if it has not, the pass sleeps 250 ms and repeats.
        while (true) {
            while (true){
                int i = in_r.read(tmp, 0, 1024);
                if (i < 0) break;
                outputBuffer.append(tmp, 0, i);
            }
            while (true) {
                int k = err_r.read(tmp, 0, 1024);
                if (k < 0) break;
                errorBuffer.append(tmp, 0, k);
            }
            if (channelExec.isClosed()) {
                // Bytes still buffered after close send the loop round again, so trailing output
                // is not lost.
                if (in.available() > 0 || err.available() > 0) continue;
                // The exit status is captured before the channel and session are disconnected.
                int exitStatus = channelExec.getExitStatus();
                channelExec.disconnect();
                session.disconnect();

                Log.d("executeRemoteCommand", String.format(Locale.ROOT, "status: %d", exitStatus));
                Log.d("executeRemoteCommand", String.format(Locale.ROOT, "output: %s", outputBuffer.toString()));
                Log.d("executeRemoteCommand", String.format(Locale.ROOT, "error: %s", errorBuffer.toString()));

                return new SSHExecTaskResult(exitStatus, outputBuffer.toString(), errorBuffer.toString());
            }
            try {
                Thread.sleep(250);
            } catch (Exception ignored) { }
        }
    }
}
