package app.task3;

/**
 * 线程任务完成结果监听
 *
 */
public interface ThreadResultListener {
    /**
     * 线程任务结果监听函数
     * @param task 同步结束任务
     * @param sucess 任务结果
     * @param what 异步任务结果数据ID
     * @param resultData 异步任务结果数据
     */
    public void onThreadResult(Object task, boolean sucess, int what, Object resultData);
}
