/*
 * Callback that is given a subject id when the subject changes.
 */
package com.branodex.hy.utils;

public interface FilpperCallback  {

	public void subjectChange(int Subjectid);
}
