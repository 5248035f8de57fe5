// Stand-in for the JPush SDK: the callback that hears how setting an alias or tags went (code 0 = done).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
