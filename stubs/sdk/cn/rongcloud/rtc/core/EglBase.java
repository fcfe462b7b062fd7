// Stand-in for the RongRTC media core (a renamed WebRTC build): plain Java, no native library.
package cn.rongcloud.rtc.core;

/** No GL here: the context only ties renderers and tracks together. */
public abstract class EglBase {
    public interface Context {
    }

    public static EglBase create() {
        EglBase base = new EglBase() {
            private final Context context = new Context() {
            };

            @Override
            public Context getEglBaseContext() {
                return context;
            }
        };
        EglBaseManager.add(base);
        return base;
    }

    public abstract Context getEglBaseContext();

    public void release() {
    }
}
