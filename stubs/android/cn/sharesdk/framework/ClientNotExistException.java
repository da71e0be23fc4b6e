package cn.sharesdk.framework;

/**
 * Part of the share SDK stand-in: the error a share reports when the platform's client app is
 * not installed on the device.
 */
public class ClientNotExistException extends Exception {

    private static final long serialVersionUID = 1L;

    public ClientNotExistException(String platformName, String clientPackage) {
        super(platformName + " client not installed (" + clientPackage + ")");
    }
}
