/*
 * Read-only view of the connection settings a client needs: host, port, scheme and two timeouts.
 */
package jp.co.velralio.ssdk.sample.wrapper.client;

public interface ClientConfig {
    String getHost();
    
    int getPort();

    int getSoTimeout();

    int getConnectionTimeout();
    
    String getScheme();
}
