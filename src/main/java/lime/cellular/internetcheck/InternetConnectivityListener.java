package lime.cellular.internetcheck;

public interface InternetConnectivityListener {

    /** Called when connectivity status changes. */
    void onInternetConnectivityChanged(boolean isConnected);

}
