/*
 * Runs a Netty UDP server that binds on every local interface and gives each channel a
 * NettyUdpServerHandler. The private constructor builds the event loop group and bootstrap.
 * getInstance returns a lazily created holder instance, while Spring builds a separate bean that
 * receives the configured port. run copies that port onto the holder instance, so it must happen
 * before Start, which blocks until the channel closes.
 */
package com.evrelio.build_box.udp;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioDatagramChannel;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.stereotype.Component;

/**
 * Netty UDP服务器主类
 *
 */
@Component
public class UdpServer implements ApplicationRunner {

    private final Bootstrap bootstrap;

    private final NioEventLoopGroup group;

    @Value("${netty.udp.port}")
    private int port;

    private Channel channel;

    /**
     * 绑定并启动udp服务
     */
    public void Start(){
        try {
            // sync waits for the bind to finish; if run has not copied a port yet, port is still 0
            // and the OS picks an ephemeral one.
            channel = this.bootstrap.bind("0.0.0.0", port).sync().channel();
            System.out.println("UdpServer start success");
            channel.closeFuture().await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }finally {
            // Runs on every exit path and stops the event loop threads, after which this bootstrap
            // cannot bind again.
            this.group.shutdownGracefully();
        }
    }

    private static final class  NettyUdpServerHolder {
        static final UdpServer INSTANCE = new UdpServer();
    }

    public static UdpServer getInstance() {
        return NettyUdpServerHolder.INSTANCE;
    }

    private  UdpServer(){
        this.group = new NioEventLoopGroup();
        this.bootstrap = new Bootstrap();
        this.bootstrap.group(group)
                .channel(NioDatagramChannel.class)
                .option(ChannelOption.SO_BROADCAST,true)
                .option(ChannelOption.SO_RCVBUF, 100*1024*1024);
        this.bootstrap.handler(new ChannelInitializer<Channel>() {
            @Override
            protected void initChannel(Channel channel) throws Exception {
                ChannelPipeline pipeline = channel.pipeline();
                pipeline.addLast(new NettyUdpServerHandler());
            }
        });
    }

    @Override
    public void run(ApplicationArguments args) throws Exception {
        // Only this Spring bean has the configured port; Start runs on getInstance().
        getInstance().port = port;
    }
}
