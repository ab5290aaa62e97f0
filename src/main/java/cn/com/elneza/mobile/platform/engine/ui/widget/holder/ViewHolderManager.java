/*
 * Keeps one shared registry of the row holder and the empty-list text resource for each
 * HolderType. getInstance creates the single instance on first use, under a class lock. init must
 * run before any getter, because both maps stay null until then, and each call builds fresh maps.
 * getViewHolder and getOrderByDateParam look up holders by type, and getNoneText turns the stored
 * resource id into text through the caller's Context.
 */
package cn.com.elneza.mobile.platform.engine.ui.widget.holder;

import android.content.Context;

import cn.brivavex.e.store.R;

import java.util.HashMap;
import java.util.Map;

public class ViewHolderManager {
	public enum HolderType {
		note, message, order, query;
	}
	
	private static ViewHolderManager instance = null;
	
	public static ViewHolderManager getInstance() {
		// The lock covers both the null check and the creation, so first calls from several
		// threads get one instance.
		synchronized (ViewHolderManager.class) {
			if (instance == null) {
				instance = new ViewHolderManager();
			}
		}
		return instance;
	}

	private Map<HolderType, AbstractViewHolder> holderMap;
	private Map<HolderType, Integer> holderNoneTextMap;

	public void init() {
		holderMap = new HashMap<HolderType, AbstractViewHolder>();
		holderNoneTextMap = new HashMap<HolderType, Integer>();
		initViewHolder();
		initText();
	}

	private void initText() {
		holderNoneTextMap.put(HolderType.message, R.string.message_none);
		holderNoneTextMap.put(HolderType.note, R.string.note_none);
		holderNoneTextMap.put(HolderType.order, R.string.order_none);
		holderNoneTextMap.put(HolderType.query, R.string.query_none);
	}

	public String getNoneText(HolderType holderType, Context context) {
		// The resource id is resolved on every call, so the text follows the given Context's
		// resources.
		return context.getResources().getString(holderNoneTextMap.get(holderType));
	}

	public String getOrderByDateParam(HolderType holderType) {
		// For the query type this yields "createTime".
		return holderMap.get(holderType).getMoreParam();
	}

	private void initViewHolder() {
		final AbstractViewHolder noteHolder = new NoteViewHolder();
		final AbstractViewHolder messageHolder = new MessageViewHolder();
		final AbstractViewHolder orlderHolder = new OrderViewHolder();
		final AbstractViewHolder queryPayHolder = new QueryPayRecoderViewHolder();
		// Each holder's own getHolderType picks its key, so if two holders report the same type,
		// the later put wins.
		holderMap.put(noteHolder.getHolderType(), noteHolder);
		holderMap.put(messageHolder.getHolderType(), messageHolder);
		holderMap.put(orlderHolder.getHolderType(), orlderHolder);
		holderMap.put(queryPayHolder.getHolderType(), queryPayHolder);
	}

	public AbstractViewHolder getViewHolder(HolderType holderType) {
		return holderMap.get(holderType);
	}
}
