/*
 * Receives JPush's result for the alias-and-tags overload of setJPushAlias; the empty gotResult
 * discards the code, alias and tags.
 */
package com.dortelio.app.jsbridge;

import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

class SetAliasWithTagsCallback implements TagAliasCallback {
	final JsBridge owner;
	SetAliasWithTagsCallback(JsBridge owner){
		this.owner= owner;
	}
	@Override
	public void gotResult(int code, String alias, Set<String> tags) {
	}
    
}
