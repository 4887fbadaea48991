/*
 * Handles decoded protocol messages from a Netty pipeline by their numeric type: 6 saves a report
 * strategy and frequency parsed from JSON, 7 is only logged, and 100 deletes the acknowledged
 * report by its id and signals success. Other types are ignored, and any pipeline exception prints
 * the trace and closes the channel.
 */
package com.zendetro.ubap.io;

import android.util.Log;

import com.google.gson.Gson;
import com.zendetro.ubap.UbapAgent;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.util.Map;

public class MessageHandler extends SimpleChannelInboundHandler<MessageProtocol.UbapMessage> {

	private static final String TAG = MessageHandler.class.getCanonicalName();
	private static Gson gson = new Gson();
	
    @Override
    protected void channelRead0(ChannelHandlerContext ctx, MessageProtocol.UbapMessage msg) throws Exception {
    	if (UbapAgent.DEBUG) {
        	Log.d(TAG, msg.getType() + "  "+ msg.getAppKey() + "  "+ msg.getMessage());
		}
    	
    	int type = msg.getType();
    	String content = msg.getMessage();
    	
    	switch(type){
    	case 6:{
    		// 上报策略设置
    		Map<?, ?> map  = gson.fromJson(content, Map.class);
        	// Gson maps JSON numbers in an untyped Map to Double, so the value is cast and then
        	// truncated, e.g. 2.0 becomes 2.
        	int reportStrategy = ((Double)map.get("reportStrategy")).intValue();
        	int frequency = 0;
        	// Frequency is optional: if it is missing or not numeric it stays 0.
        	try{
        		frequency = ((Double)map.get("frequency")).intValue();
        	}catch(Exception e){
        		// do nothing
        	}
        	UbapAgent.saveReportStrategy(reportStrategy, frequency);
        	break;
    	}
    	case 7:{
    		Log.w(TAG, "应用通过验证，原因如下：" + content);
    		break;
    	}
    	case 100:{
    		// 上报成功应答
    		String id = msg.getId();
        	UbapAgent.deleteReportData(id);
        	Log.i(TAG, "数据上报成功");
        	UbapAgent.sendSuccess();
    		break;
    	}
    	}
    	
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
    	cause.printStackTrace();
        ctx.close();
    }
    
}
