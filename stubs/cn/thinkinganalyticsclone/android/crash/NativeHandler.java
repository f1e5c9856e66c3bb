// Stand-in for the maker's native token check, a prebuilt library that this project cannot have.
// It holds no key and refuses every token: the verified revenue is always 0.
package cn.thinkinganalyticsclone.android.crash;

public class NativeHandler {
    private static final NativeHandler INSTANCE = new NativeHandler();

    public static NativeHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Refuses the token, whatever it is.
     */
    public double yodo1MasBinarcyTokenVerify(String token, double revenue) {
        return 0;
    }
}
