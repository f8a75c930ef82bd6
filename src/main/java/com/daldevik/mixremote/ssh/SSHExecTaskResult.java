package com.daldevik.mixremote.ssh;

public class SSHExecTaskResult {
    public final Exception mException;
    public final int mStatus;
    public final String mOutput;
    public final String mError;

    /**
     * Status stays 0 and both texts stay null here, so callers must check mException first;
     * otherwise a failure would look like exit status 0.
     */
    public SSHExecTaskResult(Exception exception) {
        this.mException = exception;
        this.mStatus = 0;
        this.mOutput = null;
        this.mError = null;
    }

    public SSHExecTaskResult(int status, String output, String error) {
        this.mException = null;
        this.mStatus = status;
        this.mOutput = output;
        this.mError = error;
    }
}
