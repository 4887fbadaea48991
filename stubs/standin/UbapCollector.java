package standin;

import com.zendetro.ubap.io.MessageProtocol.UbapMessage;
import com.zendetro.ubap.io.NettyClient;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;

import java.net.InetSocketAddress;

/**
 * Stand-in for the UBAP collector, the server the usage-analytics agent reports to: the same
 * varint32-framed protobuf UbapMessage over TCP. To each new connection it sends the report
 * strategy (type 6: timed reporting, every 60 s); it prints each report and acknowledges it
 * (type 100 with the report's id). It keeps nothing.
 */
public class UbapCollector extends SimpleChannelInboundHandler<UbapMessage> {
	static final String STRATEGY = "{\"reportStrategy\":1,\"frequency\":60000}";

	/** Listens on 127.0.0.1:port (0: any free port) and returns the port. */
	public static int start(int port) throws InterruptedException {
		Channel server = new ServerBootstrap().group(new NioEventLoopGroup(1)).channel(NioServerSocketChannel.class)
				.childHandler(new ChannelInitializer<SocketChannel>() {
					@Override
					protected void initChannel(SocketChannel ch) {
						NettyClient.pipeline(ch, new UbapCollector());
					}
				}).bind("127.0.0.1", port).sync().channel();
		return ((InetSocketAddress) server.localAddress()).getPort();
	}

	@Override
	public void channelActive(ChannelHandlerContext ctx) {
		ctx.writeAndFlush(UbapMessage.newBuilder().setType(6).setMessage(STRATEGY).build());
	}

	@Override
	protected void channelRead0(ChannelHandlerContext ctx, UbapMessage msg) {
		System.out.println("ubap: report type " + msg.getType() + " " + msg.getId() + " from " + msg.getAppKey() + ": "
				+ msg.getMessage());
		ctx.writeAndFlush(UbapMessage.newBuilder().setType(100).setId(msg.getId()).build());
	}
}
