/*
 * Request variant whose retries depend on the response headers. It repeats the same request only
 * while a LETV header is present and retry budget remains; otherwise it moves through
 * getDomainIps, setting each one as the domain once.
 */
package com.letv.component.core.async;

import android.content.Context;

import com.letv.component.core.http.bean.LetvDataHull;
import com.letv.component.core.http.impl.LetvHttpBaseParameter;

import java.util.List;
import java.util.Map;

public abstract class LetvTeleHttpAsyncRequest extends LetvHttpAsyncRequest
{
	public LetvTeleHttpAsyncRequest(Context context,TaskCallBack callback)
	{
		super(context,callback);
	}
	
	protected int ipPosition;
	
	@Override
	protected LetvDataHull retryRequest(LetvDataHull dataHull, Map<String, List<String>> header,
			LetvHttpBaseParameter httpParameter)
	{
		if (retryCount < getTotalRetryCount()&&isValidDNS(header))
		{
			retryCount++;
			dataHull = requestData(httpParameter);
		}else if(getDomainIps()!=null&&getDomainIps().length>ipPosition)
		{
			// ipPosition advances after each use. With two IPs and no LETV header, the request is
			// tried on the first IP, then on the second, and then the last result is returned.
			httpParameter.domain = getDomainIps()[ipPosition++];
			dataHull = requestData(httpParameter);
		}
		return dataHull;
	}
	
	protected String[] getDomainIps()
	{
		return null;
	}
	
	protected boolean isValidDNS(Map<String, List<String>> header)
	{
		if(header!=null&&header.containsKey("LETV"))
		{
			return true;
		}
		return false;
	}
}
