/*
 * Holds the host, login and command for one SSHExecTask run. The fields are public final and each
 * getter returns its field unchanged. The port is not part of it, since the task always uses 22.
 */
package com.daldevik.mixremote.ssh;

public class SSHExecTaskParameters {
    public final String mHost;
    public final String mUsername;
    public final String mPassword;
    public final String mCommand;

    public SSHExecTaskParameters(String host, String username, String password, String command) {
        this.mHost = host;
        this.mUsername = username;
        this.mPassword = password;
        this.mCommand = command;
    }

    public String getCommand() {
        return this.mCommand;
    }

    public String getHost() {
        return this.mHost;
    }

    public String getPassword() {
        return this.mPassword;
    }

    public String getUsername() {
        return this.mUsername;
    }
}
