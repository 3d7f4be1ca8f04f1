/*
 * Channel initializer that only fetches the new channel's pipeline and adds no handlers to it.
 */
package com.evrelio.build_box.tcp;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.socket.SocketChannel;

public class NettyClientInitializer extends ChannelInitializer<SocketChannel> {

    @Override
    public void initChannel(SocketChannel ch) {
        ch.pipeline();
    }
}
