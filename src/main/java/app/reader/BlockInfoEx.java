/*
 * Rebuilds a block record from a report file in the "key = value" CRLF format that BlockInfo
 * writes, matching each line by key prefix. Any failure while reading is logged and the partly
 * filled record is still returned. The reader is closed in finally, and buildReport then
 * regenerates the text sections from whatever fields were parsed. The source file is kept on the
 * record.
 */
package app.reader;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public final class BlockInfoEx extends BlockInfo {
    public String name;

    public File file;

    public static BlockInfoEx fromFile(File input) {
        BlockInfoEx info = new BlockInfoEx();
        info.file = input;
        BufferedReader br = null;
        try {
            InputStreamReader isr = new InputStreamReader(new FileInputStream(input), StandardCharsets.UTF_8);
            br = new BufferedReader(isr);
            String line;

            // Order of the prefix checks matters: "time-start" and "time-end" are tested before
            // "time" because both also start with "time".
            while ((line = br.readLine()) != null) {
                if (line.startsWith("qua")) {
                    // A field written from null reads back as the text "null". An empty value such
                    // as "qua = " splits to a single element, so index 1 throws, and the outer
                    // catch ends parsing.
                    info.qua=line.split(" = ")[1];
                } else if (line.startsWith("model")) {
                    info.model=line.split(" = ")[1];
                } else if (line.startsWith("api-level")) {
                    info.apiLevel=line.split(" = ")[1];
                } else if (line.startsWith("imei")) {
                    info.imei=line.split(" = ")[1];
                } else if (line.startsWith("cpu-core")) {
                    // A non-numeric value throws NumberFormatException, which ends parsing at this
                    // line.
                    info.cpuCore= Integer.parseInt(line.split(" = ")[1]);
                } else if (line.startsWith("uid")) {
                    info.uid=line.split(" = ")[1];
                } else if (line.startsWith("time-start")) {
                    info.timeStart=line.split(" = ")[1];
                } else if (line.startsWith("time-end")) {
                    info.timeEnd=line.split(" = ")[1];
                } else if (line.startsWith("time")) {
                    info.time= Long.parseLong(line.split(" = ")[1]);
                } else if (line.startsWith("thread-time")) {
                    info.threadTime= Long.parseLong(line.split(" = ")[1]);
                } else if (line.startsWith("process")) {
                    info.process=line.split(" = ")[1];
                } else if (line.startsWith("versionName")) {
                    info.versionName=line.split(" = ")[1];
                } else if (line.startsWith("versionCode")) {
                    info.versionCode= Integer.parseInt(line.split(" = ")[1]);
                } else if (line.startsWith("network")) {
                    info.network=line.split(" = ")[1];
                } else if (line.startsWith("totalMemory")) {
                    info.totalMemory=line.split(" = ")[1];
                } else if (line.startsWith("freeMemory")) {
                    info.freeMemory=line.split(" = ")[1];
                } else if (line.startsWith("cpu-busy")) {
                    info.cpuBusy= Boolean.parseBoolean(line.split(" = ")[1]);
                } else if (line.startsWith("cpu-rate")) {
                    // A CPU rate can span several lines. The first value and each following line
                    // up to a blank line or end of file are kept, each with CRLF. The length check
                    // skips an empty value instead of throwing.
                    String[] cpuLines = line.split(" = ");
                    if (cpuLines.length>1){
                        StringBuilder ss = new StringBuilder();
                        ss.append(line.split(" = ")[1]).append("\r\n");
                        line = br.readLine();
                        while (line != null && !line.equals("")) {
                            ss.append(line).append("\r\n");
                            line = br.readLine();
                        }
                        info.cpuRate = ss.toString();
                    }
                } else if (line.startsWith("stack")) {
                    // Consumes the rest of the file, so the stack must be the last section. Each
                    // blank line closes one entry. Text after "stack = " is not followed by CRLF
                    // before the next line is appended.
                    StringBuilder ss = new StringBuilder(line.split(" = ")[1]);
                    line = br.readLine();
                    while (line != null) {
                        if (!line.equals("")) {
                            ss.append(line).append("\r\n");
                        } else if (ss.length() > 0) {
                            info.stack.add(ss.toString());
                            ss = new StringBuilder();
                        }
                        line = br.readLine();
                    }
                }
            }


        } catch (Throwable e) {
            // Catches Throwable, errors included, so the caller always receives the record.
            Log.e("BlockInfoEx", "newInstance: ", e);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    Log.e("BlockInfoEx", "newInstance: ", e);
                }
            }
        }
        // Rebuilds the report text from the parsed fields; on a failed read this includes defaults
        // such as cpuCore -1.
        info.buildReport();
        return info;
    }




}
