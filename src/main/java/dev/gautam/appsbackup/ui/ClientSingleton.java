package dev.gautam.appsbackup.ui;

// Singleton class holding a Google Play services API object
public class ClientSingleton {

    // Variable to hold our class's instance
    private static ClientSingleton instance = null;

    // Play services API object, assigned on first use
    private static com.google.android.gms.common.api.GoogleApiClient apiClient = null;

    protected ClientSingleton() {
        // Exists only to defeat instantiation.
    }

    // Method to get our class's instance
    public static ClientSingleton getInstance(com.google.android.gms.common.api.GoogleApiClient client) {

        // Assign the instance if it`s null
        if(instance == null) {
            instance = new ClientSingleton();
            // Only the first call stores a client; every later call returns the existing instance
            // and ignores its argument.
            if(apiClient == null) {
                apiClient = client;
            }
        }
        // Return back whatever we have
        return instance;
    }
}
