// Stand-in for the windwolf fragment library (com.windwolf.fg), which no registry serves: the listener
// that MainActivity's fragments tell when they resume.
package com.windwolf.fg;

public interface IFGFragmentListener {
	void onResume();
}
