package app.ads.core;

public interface AdListener {

    void onClicked(int adType);//2 represents Admob, 1 represents Facebook, 3 represents mopub

    void onClosed(int adType);

    /**
     * errorCode and msg come from the network. adType uses the same codes as onClicked.
     */
    void onFailed(int adType,int errorCode,String msg);

    void onLoaded(int adType);

    void onOpened(int adType);
}
