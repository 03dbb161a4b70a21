/*
 * Stand-in for the connection of the push SDK's connection core: local only, it opens no socket.
 */
package cn.jiguang.guard;

final class CoreConnection {
    volatile boolean connected;

    void connect() {
        connected = true;
    }

    void disconnect() {
        connected = false;
    }
}
