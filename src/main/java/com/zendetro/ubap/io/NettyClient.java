package com.zendetro.ubap.io;

import android.util.Log;

import com.zendetro.ubap.UbapAgent;
import com.zendetro.ubap.model.ReportData;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.protobuf.ProtobufDecoder;
import io.netty.handler.codec.protobuf.ProtobufEncoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32FrameDecoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender;

/**
 * The one connection to the collector: each report row goes up as a UbapMessage, and the
 * collector's answers go to MessageHandler. connect returns at once; the connection comes up in
 * the background.
 */
public class NettyClient {
	private static final String TAG = NettyClient.class.getCanonicalName();
	private static final NettyClient INSTANCE = new NettyClient();

	private EventLoopGroup group;
	private Channel channel;

	private NettyClient() {
	}

	public static NettyClient getInstance() {
		return INSTANCE;
	}

	/** Frames and codes UbapMessages on a channel (the collector uses the same). */
	public static void pipeline(Channel ch, ChannelHandler handler) {
		ChannelPipeline p = ch.pipeline();
		p.addLast(new ProtobufVarint32FrameDecoder());
		p.addLast(new ProtobufDecoder(MessageProtocol.UbapMessage.getDefaultInstance()));
		p.addLast(new ProtobufVarint32LengthFieldPrepender());
		p.addLast(new ProtobufEncoder());
		p.addLast(handler);
	}

	public synchronized void connect(final String host, final int port) {
		close();
		group = new NioEventLoopGroup(1);
		ChannelFuture future = new Bootstrap().group(group).channel(NioSocketChannel.class)
				.handler(new ChannelInitializer<SocketChannel>() {
					@Override
					protected void initChannel(SocketChannel ch) {
						pipeline(ch, new MessageHandler());
					}
				}).connect(host, port);
		channel = future.channel();
		future.addListener(new ChannelFutureListener() {
			@Override
			public void operationComplete(ChannelFuture f) {
				if (!f.isSuccess()) {
					Log.e(TAG, "cannot reach " + host + ":" + port, f.cause());
				}
			}
		});
	}

	public synchronized void report(ReportData report) {
		channel.writeAndFlush(MessageProtocol.UbapMessage.newBuilder().setId(report.getId()).setType(report.getType())
				.setAppKey(UbapAgent.getAppKey()).setMessage(report.getContent()).build());
	}

	public synchronized boolean isClosed() {
		return channel == null || !channel.isOpen();
	}

	public synchronized void close() {
		if (group != null) {
			group.shutdownGracefully();
			group = null;
			channel = null;
		}
	}
}
