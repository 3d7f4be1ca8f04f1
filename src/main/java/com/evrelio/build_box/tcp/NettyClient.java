package com.evrelio.build_box.tcp;

import com.evrelio.build_box.common.MessageConvert;
import com.evrelio.build_box.common.MessageParsing;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.util.List;

/**
 * waitingForReply is true from sending a command until the next reply is read. command, getTotals
 * and close poll it every 1 ms.
 */
public class NettyClient {
    private String host;
    private int port;
    private EventLoopGroup group;
    private Channel channel;
    private volatile boolean waitingForReply = false;
    /**
     * Holds the hex text of the latest read only, because each read clears it first.
     */
    private StringBuffer totals = new StringBuffer();
    public StringBuffer getTotals() {
        while (waitingForReply){
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return totals;
    }
    public NettyClient(String host, int port) {
        this.host = host;
        this.port = port;
        // Connects synchronously. On failure the exception is printed, the event loop group is shut
        // down and an IllegalStateException is thrown.
        this.connect();
    }

    public void connect() {
        group = new NioEventLoopGroup();
        try {
            Bootstrap bootstrap = new Bootstrap();
            bootstrap.group(group)
                    .channel(NioSocketChannel.class);
            bootstrap.option(ChannelOption.TCP_NODELAY, true);
            bootstrap.handler(new SimpleChannelInboundHandler() {
                protected void channelRead0(ChannelHandlerContext channelHandlerContext, Object o) throws Exception {
                    totals.delete(0, totals.length());
                    ByteBuf buf = (ByteBuf) o;
                    byte[] bytes = new byte[buf.writerIndex()];
                    buf.readBytes(bytes, 0, bytes.length);
                    totals.append(MessageConvert.byte2HexStr(bytes, bytes.length));
                    // Clearing waitingForReply releases callers waiting in command, getTotals or
                    // close.
                    waitingForReply = false;
                }
            });

            // 同步等待连接建立
            this.channel = bootstrap.connect(this.host, this.port).sync().channel();
        } catch (Exception e) {
            e.printStackTrace();
            group.shutdownGracefully();
            throw new IllegalStateException(e);
        }

    }

    public void command(String command, String data){
        // Keeps a single command outstanding. There is no time limit, so this waits as long as a
        // reply is missing.
        while (waitingForReply){
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Set before writing, so a quick reply that clears waitingForReply cannot be overwritten
        // afterwards.
        waitingForReply = true;
        List<Byte> byteList = MessageParsing.sendPackMessage(command,data);
        byte[] bytes = new byte[byteList.size()];
        for(int i = 0;i<byteList.size();i++){
            bytes[i] = byteList.get(i);
        }
        ByteBuf buf = Unpooled.buffer(bytes.length);
        buf.writeBytes(bytes);
        channel.writeAndFlush(buf.duplicate());
    }

    public void close() {
        int polls = 0;
        // Waits about 3000 polls (about 3 s) for a pending reply, then forces waitingForReply off.
        while (waitingForReply){
            try {
                Thread.sleep(1);
                polls ++ ;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if(polls > 3000){
                System.out.println("超时请求，即将自动关闭...");
                waitingForReply = false;
            }
        }
        // Shuts the event loop down first, then waits until the channel has closed.
        group.shutdownGracefully();
        try {
            channel.closeFuture().sync();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reconnects when the channel is missing or inactive; each connect creates a new event loop
     * group, and an inactive channel's group is shut down first.
     */
    public Channel getChannelFuture() {
        if(channel == null){
            this.connect();
        }
        if(!channel.isActive()){
            group.shutdownGracefully();
            this.connect();
        }
        return channel;
    }
}
