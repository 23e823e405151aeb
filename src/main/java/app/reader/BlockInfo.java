/*
 * Holds one block record (app, device, timing, CPU and stack fields) and renders it as "key =
 * value" lines ending in CRLF, grouped into four builders. buildReport fills the builders and
 * toString joins them as general, time, cpu, then stack. The keys written here are the prefixes
 * BlockInfoEx.fromFile matches when reading a report back. Loading the class runs device stat
 * collection and a BlockInfoManager config lookup once.
 */
package app.reader;

import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class BlockInfo {
    public String qua;
    public String network;
    public String versionName = "";
    public String uid;
    public int versionCode;


    public long time;
    public long threadTime;
    public String timeStart;
    public String timeEnd;


    public boolean cpuBusy;
    public String cpuRate;

    public ArrayList<String> stack;


    public String process;

    public String model;
    public String apiLevel = "";
    public String imei = "";
    /**
     * Stays -1 until a value is set or parsed.
     */
    public int cpuCore = -1;
    public String freeMemory;
    public String totalMemory;


    public StringBuilder generalInfo;
    public StringBuilder cpuBuilder;
    public StringBuilder timeBuilder;
    public StringBuilder stackBuilder;


    public BlockInfo() {
        this.stack = new ArrayList<>();
        this.generalInfo = new StringBuilder();
        this.cpuBuilder = new StringBuilder();
        this.timeBuilder = new StringBuilder();
        this.stackBuilder = new StringBuilder();
    }

    static {
        new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);
        DeviceStats.collect();
        String model = Build.MODEL;
        String apiLevel = Build.VERSION.SDK_INT + " " + Build.VERSION.RELEASE;
        BlockInfoManager.getInstance().getConfig();
    }

    /**
     * Appends to the builders without clearing them, so a second call repeats every line.
     */
    public BlockInfo buildReport() {
        generalInfo .append("qua").append(" = ").append(qua).append("\r\n");
        generalInfo .append("versionName").append(" = ").append(versionName).append("\r\n");
        generalInfo .append("versionCode").append(" = ").append(versionCode).append("\r\n");
        generalInfo .append("imei").append(" = ").append(imei).append("\r\n");
        generalInfo .append("uid").append(" = ").append(uid).append("\r\n");
        generalInfo .append("network").append(" = ").append(network).append("\r\n");

        generalInfo .append("model").append(" = ").append(model).append("\r\n");
        generalInfo .append("api-level").append(" = ").append(apiLevel).append("\r\n");
        generalInfo .append("cpu-core").append(" = ").append(cpuCore).append("\r\n");
        generalInfo .append("process").append(" = ").append(process).append("\r\n");

        generalInfo.append("freeMemory").append(" = ").append(freeMemory).append("\r\n");

        generalInfo.append("totalMemory").append(" = ").append(totalMemory).append("\r\n");

        timeBuilder.append("time").append(" = ").append(time).append("\r\n");
        timeBuilder.append("thread-time").append(" = ").append(threadTime).append("\r\n");
        timeBuilder.append("time-start").append(" = ").append(timeStart).append("\r\n");
        timeBuilder.append("time-end").append(" = ").append(timeEnd).append("\r\n");

        cpuBuilder.append("cpu-busy").append(" = ").append(cpuBusy).append("\r\n");
        cpuBuilder.append("cpu-rate").append(" = ").append(cpuRate).append("\r\n");


        // The stack section is written only for a non-empty stack. Each entry gets its own CRLF
        // and a final CRLF ends the section; for entries "a" and "b" the text is "stack =
        // a\r\nb\r\n\r\n".
        if (stack != null && !stack.isEmpty()) {
            StringBuilder ss = new StringBuilder();
            for (String row : stack) {
                ss.append(row).append("\r\n");
            }
            stackBuilder.append("stack").append(" = ").append(ss.toString()).append("\r\n");
        }
        return this;
    }


    public String getCpuInfo() {
        return cpuBuilder.toString();
    }

    public String getTimeInfo() {
        return timeBuilder.toString();
    }

    @Override
    public String toString() {
        // The leading empty string forces string concatenation of the builders, in the fixed order
        // general, time, cpu, stack.
        return "" + generalInfo + timeBuilder + cpuBuilder + stackBuilder;
    }


    public String getGeneralInfo() {
        return generalInfo.toString();
    }

}
