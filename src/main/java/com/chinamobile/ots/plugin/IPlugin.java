package com.chinamobile.ots.plugin;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

/**
 * Contract between the host and each test plugin. setup4test reports success only as null or an
 * empty string, so an error must be non-empty text. Result lists hold key_value strings whose keys
 * should be constants the host can split and match.
 */
public interface IPlugin {

    /**
     * 执行初始化工作。各插件可能重载该方法，用来进行自己相应模块的初始化。
     * 该方法会完成如下功能：
     * 1. 打印debug信息；
     * 2. 校验权限；
     * 3. 阻止其他调用者连续两次调用；
     * 4. 检查测试需要的硬件和网络
     * 5. 如果有配置信息，则解析配置信息；
     * 6. yjp插件注册Receiver，等待信号量；
     * 7. 启动测试线程，调用stopTask（host）需要捕获该线程的异常；
     * 8. 启动超时线程；
     * 9. 初始化成功，返回；
     *
     * @param host   调用者的对象
     * @param config 配置参数
     * @return null/""，无错误；其他字符串：对应的错误。
     */
    String setup4test(Context host, Bundle config);

    /**
     * 执行拆卸工作。各插件可能重载该方法，用来进行自己相应模块的拆卸，收尾工作。
     * 该方法会完成如下功能：
     * 1. 打印debug信息；
     * 2. 恢复标志位；
     * 3. 销毁receiver；
     * 4. 停止Running线程；
     * 5. 取消超时任务；
     */
    void teardown4test();

    /**
     * 停止测试任务。注意：该方法需要支持多次调用。
     * 该方法会完成如下功能：
     * 1. 统计本次测评的相关收集数据和计算结果；
     * 2. 更新testFinished标志位；
     * 3. 停止测试线程的执行；
     * 4. 调用host的testFinished()回调；
     * 5. 将以上收集、计算的结果保存到成员变量中供host使用；
     */
    void stopTask(Object host);

    /**
     * Overload without a host argument; keep it safe to call more than once, as stopTask(Object)
     * requires.
     */
    void stopTask();

    /**
     * 执行测试。
     */
    void executeTest();

    /**
     * 返回测试是否已经完成。
     *
     * @return true：测评完成；false：测评未完成。
     */
    boolean isTestFinish();

    /**
     * 获取测试进度KPI。
     * 该方法需要统一的进度返回值，格式为：sum:current，
     * 例如需要执行10步才能完成的测试，当前执行的步骤为5，故其返回值应该是：10:5。
     * 该返回值在host将会解析进度条使用。
     */
    String obtainProgressKPI();

    /**
     * 该方法返回测试结果中汇总信息的具体项，用来统计portal、app数据使用。
     * 下面针对各插件进行了部分说明，若有遗漏，看开发者在key double准换部分补充。
     * 该数据会在进行合理性检查后存储到yjp_statistics表中。
     *
     * @return List<String>中存储测试结果中具体项字符串，形如：key_value，为防止重复请添加key前缀。 例如：实时速率：realTimeSpeed_1024， 下行平均速率：downSpeedAvg_1000
     */
    List<String> obtainSummaryReportInfo();

    /**
     * 该方法返回测试过程中指针动态的信息，主要用来更新界面实时数据使用。
     * 该数据会定期更新到界面实时数据部分，同时有可能会存储到表中和drawline中。
     *
     * @return 直接返回数字字符串，该数字会更新在界面上。
     */
    String obtainSectionKPI();

    /**
     * 该方法的意义与obtainSummaryReportInfo方法命名返回数据一样，
     * 该方法只允许返回key，若没有对应的key，可以不添加或者返回null。
     *
     * @return List<String>中存储测试结果中的key，某些必须存储的key会切加上默认值，有些方法可能返回null。 若有需要添加新key的，可以修改该方法。
     */
    List<String> obtainDetailReportInfo();

    /**
     * 获取测试完成的全部KPI。
     * 该方法每个插件根据自己需求返回。
     * 这些数据会经过合理性检查后向用户界面展示，其具体的字段格式暂时未定。
     *
     * @return 测试结果字符串。
     */
    String obtainFinalKPI();

    /**
     * 对各插件加入这么一个接口，用来在测试中对发生的异常进行状态检查，
     * 包括但不限于网络，服务器，本地异常等状态。
     *
     * @return List<String>中存储的状态，格式为：key_value。key：状态的内容，该key应该是常量。value：对应的信息。 例如："servererror_$detail"。 其中key：servererror，即服务器异常
     * value：$detail，即具体的错误信息。
     */
    List<String> checkStatus2();

}
