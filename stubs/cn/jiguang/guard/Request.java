/*
 * Stand-in for a request of the push SDK's connection core: its id, command and when it went out.
 */
package cn.jiguang.guard;

public class Request {
    final long rid;
    final int cmd;
    long sentAt;

    public Request(long rid, int cmd) {
        this.rid = rid;
        this.cmd = cmd;
    }
}
