/*
 * Holds the single String queue shared by CZLocalLogPrinter, which adds log lines to it and writes
 * each item the queue activates.
 */
package jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.log;

import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.data.AbsQueueTaskHelper;

public class WriteLogQueueTaskHelper extends AbsQueueTaskHelper<String>{
    private static final WriteLogQueueTaskHelper ourInstance = new WriteLogQueueTaskHelper();

    public static WriteLogQueueTaskHelper getInstance() {
        return ourInstance;
    }

    private WriteLogQueueTaskHelper() {

    }
}
