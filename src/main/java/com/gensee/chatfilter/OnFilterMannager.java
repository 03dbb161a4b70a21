/*
 * Lazily created singleton that holds the OnWordFilter and OnFilterSendText hooks, so other code
 * can register and fetch them. getIns creates the instance under a class lock. The setters and
 * getters replace or return the stored hooks without locking, and the getters return null until a
 * hook is set.
 */
package com.gensee.chatfilter;

public class OnFilterMannager {
    private OnWordFilter mWordfilter;
    private IWordFilterText iWordFilterText;
    private OnFilterSendText mOnFilterSendText;

    public static OnFilterMannager onFilterMannager;

    public static OnFilterMannager getIns(){
        synchronized (OnFilterMannager.class){
            if(onFilterMannager==null)
                onFilterMannager = new OnFilterMannager();
        }
        return onFilterMannager;
    }

    public OnWordFilter getOnWordFilter(){
        return mWordfilter;
    }

    public OnFilterSendText getOnFilterSendText(){
        return mOnFilterSendText;
    }

    public void setOnWordFilter(OnWordFilter onWordFilter){
        this.mWordfilter = onWordFilter;
    }

    public void setOnFilterSendText(OnFilterSendText onFilterSendText){
        this.mOnFilterSendText = onFilterSendText;
    }
}
