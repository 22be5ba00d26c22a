/*
 * Counts newValue calls in windows of just over one second, and the count restarts at zero when a
 * window expires.
 */
package com.et.vt.ghostobserver.help;

public class CompteurParSeconde {
    int nbValue=0;
    long timeStart;

    public CompteurParSeconde() {
        timeStart=System.currentTimeMillis();
    }

    public void newValue(){
        nbValue++;
        if((System.currentTimeMillis()-timeStart)>1000){
            nbValue=0;
            timeStart=System.currentTimeMillis();
        }
    }
}
