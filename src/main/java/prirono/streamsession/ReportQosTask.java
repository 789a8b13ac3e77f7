/*
 * Runnable scheduled by QosStatistic that retries qosupdate2 with zero buffering, keeping the rate
 * limit.
 */
package prirono.streamsession;

public class ReportQosTask implements Runnable {
    final QosStatistic qosStatistic;


    ReportQosTask(QosStatistic qosStatistic) {
        this.qosStatistic = qosStatistic;
    }

    public void run() {
        QosStatistic.sendQosUpdateNow(qosStatistic, 0, false);
    }

}
