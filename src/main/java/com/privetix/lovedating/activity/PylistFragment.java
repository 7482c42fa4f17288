/*
 * A friend list whose constructor sets relationflag to MyApplication.RELATION_PY.
 */
package com.privetix.lovedating.activity;

/**
 * P友列表：与好友列表相同，只是关系标记为 2（P友）
 */
public class PylistFragment extends FriendlistFragment {

	public PylistFragment() {
		relationflag = MyApplication.RELATION_PY;
	}
}
