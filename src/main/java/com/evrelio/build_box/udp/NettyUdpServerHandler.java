/*
 * Receives each UDP datagram, renders its payload as a hex string, prints it and hands the
 * sender's IP address with that string to the callback held by CallbackConfig. The Spring-created
 * instance is also published through a static field.
 */
package com.evrelio.build_box.udp;

import com.evrelio.build_box.common.MessageConvert;
import com.evrelio.build_box.config.CallbackConfig;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.socket.DatagramPacket;

import java.net.InetSocketAddress;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

@Component
public class NettyUdpServerHandler extends SimpleChannelInboundHandler<DatagramPacket> {

    public static NettyUdpServerHandler nettyUdpServerHandler;

    @PostConstruct
    public void init() {
        nettyUdpServerHandler = this;
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, DatagramPacket msg) {
        InetSocketAddress socketAddress = msg.sender();
        String ipAddress = socketAddress.getAddress().getHostAddress();
        final ByteBuf buf = msg.content();
        // Sized by writerIndex, which equals the payload length while the reader index is still
        // zero; readBytes then advances the reader index by that count.
        byte[] req = new byte[buf.writerIndex()];
        buf.readBytes(req);
        System.out.println(MessageConvert.byte2HexStr(req, req.length));
        CallbackConfig.getMessageCallback().messageReceived(ipAddress, MessageConvert.byte2HexStr(req, req.length));
    }

}
