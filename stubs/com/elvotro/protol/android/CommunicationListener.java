// Stand-in for the card-reader SDK's callback for the state of a card transaction.
package com.elvotro.protol.android;

public interface CommunicationListener {

	void onTimeout();

	void onError(int code, String msg);

	void onWaitingcard();

	void onWaitingPin();

	void onWaitingOper();

	void onShowMessage(String msg);

	void onICWaitingOper();
}
