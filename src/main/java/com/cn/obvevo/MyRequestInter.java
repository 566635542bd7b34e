package com.cn.obvevo;

/**
 * Callback given to RequestDatas.inters. Successful receives the raw reply text and Failure
 * receives an error message.
 */
public interface MyRequestInter {

    /**
     * 访问成功执行的方法
     * @param data
     */
    public void  Successful(String data);

    /**
     * 获取数据失败
     * @param strMsgError
     */
    public  void Failure(String strMsgError);
}
