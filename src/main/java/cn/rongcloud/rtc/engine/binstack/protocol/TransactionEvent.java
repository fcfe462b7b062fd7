package cn.rongcloud.rtc.engine.binstack.protocol;

/** Outcome of a request sent through a BinTransaction. */
public interface TransactionEvent {

	void onResponse(BinTransaction trans);

	void onTimeout(BinTransaction trans);

	void onError(BinTransaction trans);
}
