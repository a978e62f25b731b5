/*
 * Stand-in for an obfuscated record of the Umeng analytics SDK: the traffic the app sent and
 * received since the last count, as ImageUtils.getTrafficSnapshot and HttpUtil.getTrafficStats
 * fill it.
 */
package b.a;

public class bL {
	private int sent;
	private int received;

	public void a(int bytes) {
		sent = bytes;
	}

	public void b(int bytes) {
		received = bytes;
	}
}
