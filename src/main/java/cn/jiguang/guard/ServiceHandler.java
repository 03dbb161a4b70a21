/*
 * Dispatches messages on the given `Looper` for a `CoreController`. A message whose bundle carries
 * a non-empty action other than `Constants2.defaultAction` is handed to `ActionRouter`. Any other
 * message is handled by its `what` code: service start, data collection, restart, reconnect and
 * disconnect scheduling, sync, and sending, adding or removing `RequestManager` requests. Codes
 * 1006 and 1007 post 1011 and 1010 back to this same handler, so disconnect and reconnect run
 * later on the looper thread. Exceptions are swallowed, so one bad message does not stop later
 * ones.
 */
package cn.jiguang.guard;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.jiguang.core.Constants2;
import cn.jiguang.core.service.ActionRouter;
import cn.jiguang.core.service.ServiceStarter;
import cn.jiguang.core.service.SyncManager;
import cn.jiguang.data.collect.Collector;
import cn.jiguang.log.Logger;
import cn.jiguang.util.DeviceUtils;
import cn.jiguang.util.StringUtils;

final class ServiceHandler extends Handler {
    /**
     * Fifteen entries, indices 0 to 14. Index 3 is the log tag for every message here. Index 11 is
     * the bundle key for the action, 13 a long value, and 4, 9 and 12 the string, byte-array and
     * int keys used by 7401 and 7402.
     */
    private static final String[] STRINGS;

    // Decodes the XOR-obfuscated string table, one entry per pass of the outer loop.
    static {
        String[] decoded = new String[15];
        String encoded = "";
        int state = -1;
        int slot = 0;
        // The table is filled in the same order as in `ProcessGuard`: slot 0 from the default
        // branch, then one slot per state up to 14, when `STRINGS` is assigned.
        outer: while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos;
            int decoding;
            if (length == 1) {
                pos = 0;
                decoding = 1;
            } else {
                pos = 0;
                decoding = 0;
            }
            while (true) {
                if (decoding != 0) {
                    int keyIndex = pos;
                    while (true) {
                        char ch = chars[pos];
                        int key;
                        switch (keyIndex % 5) {
                            case 0:
                                key = 89;
                                break;
                            case 1:
                                key = 90;
                                break;
                            case 2:
                                key = 59;
                                break;
                            case 3:
                                key = 114;
                                break;
                            default:
                                key = 79;
                                break;
                        }
                        chars[pos] = (char) (ch ^ key);
                        keyIndex++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = keyIndex;
                    decoding = 0;
                    continue;
                }
                if (length <= pos) {
                    String value = new String(chars).intern();
                    switch (state) {
                        case 0:
                            decoded[slot] = value;
                            encoded = "";
                            state = 1;
                            slot = 2;
                            break;
                        case 1:
                            decoded[slot] = value;
                            encoded = "";
                            state = 2;
                            slot = 3;
                            break;
                        case 2:
                            decoded[slot] = value;
                            encoded = "";
                            slot = 4;
                            state = 3;
                            break;
                        case 3:
                            decoded[slot] = value;
                            encoded = "";
                            state = 4;
                            slot = 5;
                            break;
                        case 4:
                            decoded[slot] = value;
                            encoded = "";
                            slot = 6;
                            state = 5;
                            break;
                        case 5:
                            decoded[slot] = value;
                            encoded = "";
                            state = 6;
                            slot = 7;
                            break;
                        case 6:
                            decoded[slot] = value;
                            encoded = "";
                            state = 7;
                            slot = 8;
                            break;
                        case 7:
                            decoded[slot] = value;
                            encoded = "";
                            state = 8;
                            slot = 9;
                            break;
                        case 8:
                            decoded[slot] = value;
                            encoded = "";
                            state = 9;
                            slot = 10;
                            break;
                        case 9:
                            decoded[slot] = value;
                            encoded = "";
                            state = 10;
                            slot = 11;
                            break;
                        case 10:
                            decoded[slot] = value;
                            encoded = "";
                            state = 11;
                            slot = 12;
                            break;
                        case 11:
                            decoded[slot] = value;
                            encoded = "";
                            state = 12;
                            slot = 13;
                            break;
                        case 12:
                            decoded[slot] = value;
                            slot = 14;
                            encoded = "";
                            state = 13;
                            break;
                        case 13:
                            decoded[slot] = value;
                            STRINGS = decoded;
                            break outer;
                        default:
                            decoded[slot] = value;
                            encoded = "";
                            state = 0;
                            slot = 1;
                            break;
                    }
                    break;
                }
                decoding = 1;
            }
        }
    }
    
    /**
     * Supplies the context, connection, restart and reconnect behaviour that the cases below act
     * on.
     */
    final CoreController controller;

    /**
     * The looper passed in decides which thread runs `handleMessage`.
     */
    public ServiceHandler(CoreController controller, Looper looper) {
        super(looper);
        this.controller = controller;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        // The base `Handler.handleMessage` is empty, so this call does not change dispatch.
        super.handleMessage(msg);
        
        // Every message is logged at verbose level before it is routed or handled.
        Logger.verbose(STRINGS[3], (new StringBuilder(STRINGS[8])).append(msg.toString()).toString());
        
        // Only `Exception` is caught, and it is dropped without logging; an `Error` still
        // propagates to the looper.
        try {
        	// Stays "" when there is no bundle, which sends the message to the `what` switch
        	// below.
        	String action = "";
        	Bundle arg = msg.getData();
            if (arg != null) {
            	action = arg.getString(STRINGS[11]);
            }
            
            // messages carrying another action are routed instead of handled here
            if(!StringUtils.isEmpty(action) && !action.equals(Constants2.defaultAction)) {
            	ActionRouter.getInstance().route(this.controller.context, action, arg);
            } else {
            	// Reached only when the action is empty or equals the default action, so `what`
            	// codes are ignored on routed messages.
            	switch(msg.what) {
                    // The service is started through `DeviceUtils` first, then `ServiceStarter`
                    // runs with `ServiceOptions.defaults`.
                    case 1001:
                    	 Logger.debug(STRINGS[3], STRINGS[1]);
                         DeviceUtils.startService(this.controller.context.getApplicationContext());
                         ServiceStarter.start(this.controller.context, ServiceOptions.defaults);
                         
                    	break;
                    	
                    case 1002:
                    	Collector.collect(this.controller.context);
                    	break;
                        
                    case 1003:
                    	this.controller.restart();
                        break;
                        
                    // 1004 and 1005 call the same controller method, with true and false
                    // respectively.
                    case 1004:
                    	CoreController.access$13300(this.controller, true);
                        break;
                        
                    case 1005:
                    	CoreController.access$13300(this.controller, false);
                        break;
                        
                    // Cancels any pending disconnect and reconnect, then schedules a single
                    // reconnect 3000 ms later. Example: 1006 at t=0 and again at t=2000 produces
                    // one reconnect at t=5000; a disconnect queued by 1007 at t=1900 is dropped.
                    case 1006:
		                this.removeMessages(1011);
		                this.removeMessages(1010);
		                this.sendEmptyMessageDelayed(1011, 3000L);
		                    
		                break;
		                
                    // Earlier pending 1010 messages are not removed, so two 1007s in a row queue
                    // two disconnects; a 1006 within the 200 ms cancels them.
                    case 1007:
		                this.sendEmptyMessageDelayed(1010, 200L); 
		                    
		                break;
		                    
                    // The connection may not exist yet; in that case the disconnect does nothing.
                    case 1010: 
                    	if(this.controller.connection != null) {
			                this.controller.connection.disconnect();
		                }
		                    
		                break;
		                    
                    case 1011:
		                this.controller.reconnect();
		                    
		                break;
		                    
                    // Calls the controller method with no arguments besides the controller itself.
                    case 1022:
		                CoreController.access$13600(this.controller);

		                break;

                    case 1031:
		                DeviceUtils.startService(this.controller.context.getApplicationContext());
		                    
		                break;
		                    
                    case 1032:
		                SyncManager.getInstance().sync(this.controller.context);
		                    
		                break;
		                    
                    // 7301, 7303, 7304 and 7306 each read a long under key `STRINGS[13]`;
                    // `Bundle.getLong` gives 0 when the key is absent.
                    case 7303:
			            CoreController.access$13700(this.controller, msg.getData().getLong(STRINGS[13]));
			            
			            break;
			                
                    case 7304:
			            CoreController.access$13100(this.controller, msg.getData().getLong(STRINGS[13]));
			            
			            break;
			                
                    case 7306:
			            // 7306 also passes the message's `arg2` along with the long.
			            CoreController.access$13200(this.controller, msg.getData().getLong(STRINGS[13]), msg.arg2);
			            
			            break;
			                
                    case 7307:
		                // Resets the shared `SyncState.running` flag to false.
		                SyncState.running.set(false);
		                    
		                break;
		                    
                    case 7301:
		                CoreController.access$13500(this.controller, msg.getData().getLong(STRINGS[13]));
		                    
		                break;
		                    
                    // The id, byte array and string are read from the bundle and passed to
                    // `sendData`. Missing keys give 0 or null, and those values are passed through
                    // unchanged.
                    case 7401:
		                if(arg == null) {
		                	Logger.error(STRINGS[3], STRINGS[6]); 
		                } else {
			                int id = arg.getInt(STRINGS[12]);
			                    
			                byte[] event = arg.getByteArray(STRINGS[9]);
			                    
			                String eventId = arg.getString(STRINGS[4]);
			                RequestManager.getInstance().sendData(event, eventId, id);
		                    }
		                    
		                break;
		                    
                    // Passes the long from `STRINGS[13]`, the name from `STRINGS[4]` and `msg.obj`
                    // to `onResult` without checking `obj`.
                    case 7402:
		                if(arg == null) {
		                	Logger.error(STRINGS[3], STRINGS[0]);
		                } else {
			                String name = arg.getString(STRINGS[4]);
			                RequestManager.getInstance().onResult(msg.getData().getLong(STRINGS[13]), name, msg.obj);
		                }
		                    
		                break;
		                    
                    // `obj` must be a `Request`. A null object and a wrong type are logged as
                    // warnings with different messages and are otherwise ignored; 7404 follows the
                    // same rule for removal.
                    case 7403:
		                if(msg.obj != null) {
			                if (msg.obj instanceof Request) {
			                	RequestManager.getInstance().addRequest((Request) msg.obj);
			                } else {
			                	Logger.warn(STRINGS[3], STRINGS[10]);
			                }
		                } else {
		                	Logger.warn(STRINGS[3], STRINGS[5]);
		                }
		                
		                break;
		                
	                case 7404:
		                if(msg.obj != null) {
		                    if (msg.obj instanceof Request) {
		                        RequestManager.getInstance().removeRequest((Request) msg.obj);
		                    } else {
		                    	Logger.warn(STRINGS[3], STRINGS[2]);
		                    }
		                } else {
		                	Logger.warn(STRINGS[3], STRINGS[7]);
		                }
		                
		                break;
		                
                    // Unknown codes are logged with their numeric `what` and otherwise ignored.
                    default:
                    	Logger.warn(STRINGS[3], (new StringBuilder(STRINGS[14])).append(msg.what).toString());
                    	
                    	break;
                }
            }
            
        } catch(Exception e) {
        }
    }
}
