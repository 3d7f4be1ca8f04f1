/*
 * Runs TCP exchanges with devices by IP and reports results through a caller-supplied map. A
 * per-IP busy flag lets only one exchange start for an IP at a time, and a lock on the pooled IP
 * string serializes the work inside. connectionAndCommand opens, sends, waits and closes in one
 * call. connection leaves the client open and the flag set, so command can reuse it until close
 * clears the flag.
 */
package com.evrelio.build_box.common;

import com.evrelio.build_box.tcp.NettyClient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.scheduling.annotation.Async;

public class MinaCabinetBean{

    /**
     * Maps each IP to itself, so every call for that IP locks the same String instance.
     */
    private static Map<String, String> ipPool = new ConcurrentHashMap<>();
    /**
     * True while an IP is busy; the connect methods first store false for a new IP.
     */
    private static volatile Map<String, Boolean> ipStatus = new ConcurrentHashMap<>();

    private static  MinaCabinetBean minaCabinetBean = null;

    private MinaCabinetBean(){
    }

    public static MinaCabinetBean getInstance(){
        if(minaCabinetBean == null){
            minaCabinetBean = new MinaCabinetBean();
        }
        return minaCabinetBean;
    }

    @Async("asyncServiceExecutor")
    public void connectionAndCommand(String ip, String command, String data, Map<String, Object> resultMap){
        ipPool.putIfAbsent(ip,ip);
        ipStatus.putIfAbsent(ip,false);
        // While ipStatus is true for this ip, the call returns at once and leaves resultMap
        // untouched. Otherwise it is set to true in the same step, so only one call passes.
        if(ipStatus.replace(ip, false, true)){
            synchronized (ipPool.get(ip)) {
                NettyClient nettyClient = null;
                try {
                    // Status 200 is written before the ping, so each failure path overwrites it
                    // with 401.
                    resultMap.put("status",200);
                    ipStatus.put(ip, true);
                    if(!Ping.ping(ip)){
                        resultMap.put("status",401);
                        ipStatus.put(ip, false);
                        return;
                    }
                    nettyClient = new NettyClient(ip, 6000);
                    nettyClient.command(command, data);
                    // Command "0030" closes right after sending and adds no "resultMap" entry,
                    // leaving status 200.
                    if ("0030".equals(command)) {
                        nettyClient.close();
                        ipStatus.put(ip, false);
                        return;
                    }
                    // Command "0027" waits 2000 ms before closing and others wait 500 ms; close
                    // then waits up to about 3 s for the reply.
                    if ("0027".equals(command)) {
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        ipStatus.put(ip, false);
                        nettyClient.close();
                    } else {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        ipStatus.put(ip, false);
                        nettyClient.close();
                    }
                    // Stores the last reply the client read, or empty text if none arrived before
                    // close.
                    resultMap.put("resultMap",nettyClient.getTotals().toString());
                }catch(Exception e){
                    // Any failure, including a connect that NettyClient refuses, clears the flag
                    // and reports 401.
                    ipStatus.put(ip, false);
                    if (nettyClient != null) {
                        nettyClient.close();
                    }
                    resultMap.put("status",401);
                    return;
                }
            }
        }
    }

    @Async("asyncServiceExecutor")
    public void connection(String ip, Map<String, Object> resultMap){
        ipPool.putIfAbsent(ip,ip);
        ipStatus.putIfAbsent(ip,false);
        // On success the flag stays set and the open client goes under "connection", so the caller
        // must later pass it to close.
        if(ipStatus.replace(ip, false, true)){
            synchronized (ipPool.get(ip)) {
                ipStatus.put(ip, true);
                try {
                    if(Ping.ping(ip)){
                        NettyClient nettyClient = new NettyClient(ip, 6000);
                        resultMap.put("status",200);
                        resultMap.put("connection", nettyClient);
                    }else{
                        resultMap.put("status",401);
                        ipStatus.put(ip,false);
                        return;
                    }

                } catch (Exception e) {
                    ipStatus.put(ip,false);
                    // Connect failures report 444 here, not 401.
                    resultMap.put("status",444);
                    return;
                }
            }
        }
    }

    public String command(NettyClient nettyClient, String ip, String command, String data){
        ipPool.putIfAbsent(ip,ip);
        // Needs the flag left set by connection; otherwise prints a notice and returns null, as it
        // also does when sending fails.
        if(ipStatus.get(ip)){
            try{
                ipStatus.put(ip, true);
                nettyClient.command(command, data);
                return nettyClient.getTotals().toString();
            }catch (Exception e){
                return null;
            }
        }else{
            System.out.println("未连接");
            return null;
        }
    }

    /**
     * Clears the IP's flag even without a client, so a later connection for that IP can start.
     */
    public void close(NettyClient nettyClient, String ip) {
        if (nettyClient == null) {
            System.out.println("连接不存在");
        } else {
            nettyClient.close();
        }
        ipStatus.put(ip,false);
    }
}
