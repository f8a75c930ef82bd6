/*
 * Holds the login, host, asset name and remote path for one SSHPutFileTask run. The fields are
 * public final and each getter returns its field. The asset name is resolved through the app's
 * AssetManager, while the remote path is passed to scp and its base name is used in the header.
 */
package com.daldevik.mixremote.ssh;

public class SSHPutFileTaskParameters {
    public final String mHost;
    public final String mUsername;
    public final String mPassword;
    public final String mAssetFilename;
    public final String mRemoteFilename;

    public SSHPutFileTaskParameters(String host, String username, String password, String assetFilename, String remoteFilename) {
        this.mHost = host;
        this.mUsername = username;
        this.mPassword = password;
        this.mAssetFilename = assetFilename;
        this.mRemoteFilename = remoteFilename;
    }

    public String getAssetFilename() {
        return this.mAssetFilename;
    }

    public String getHost() {
        return this.mHost;
    }

    public String getPassword() {
        return this.mPassword;
    }

    public String getRemoteFilename() {
        return this.mRemoteFilename;
    }

    public String getUsername() {
        return this.mUsername;
    }
}
