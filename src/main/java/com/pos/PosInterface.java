package com.pos;

import java.util.Map;

/**
 * Methods return nothing. PosElvotro reports its results as Handler messages.
 */
public interface PosInterface {
	public void connBT(final String btMac,final int timeoutcon) ;
	public void getInfo(final String infotype);
	public void startIC(final String amount);
	public void sign(Map<String,String> param);
	public void updateGongYao(String iccardkey,String paradownload);
	public void stopConn();
	public void release();
}
