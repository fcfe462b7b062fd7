/*
 * Rewrites the HTTP method of outgoing requests before they proceed: each registered filter
 * receives the request produced by the previous one, in registration order, under a lock on the
 * filter list that add and remove also take. The two filters defined here convert POST to GET or
 * GET to POST, but only for urls that one of their own url converters accepts, so a filter with no
 * converters leaves every request as it is.
 */
package com.ixlaren.http.interceptor;


import com.ixlaren.http.Converter;
import com.ixlaren.http.request.BaseRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

public class ReplaceHttpMethodInterceptor implements Interceptor {

	private final List<ReplaceHttpMethodFilter> mFilters = new ArrayList<>();

	@Override
	public Response intercept(Interceptor.Chain chain) throws IOException {

		Request request = chain.request();

		synchronized (mFilters) {
			for (ReplaceHttpMethodFilter filter : mFilters) {
				request = filter.replace(request);
			}
		}
		return chain.proceed(request);
	}

	public void addReplaceHttpMethodFilter(ReplaceHttpMethodFilter filter) {
		if (null != filter) {
			synchronized (mFilters) {
				mFilters.add(filter);
			}
		}
	}

	public void removeReplaceHttpMethodFilter(ReplaceHttpMethodFilter filter) {
		if (null != filter) {
			synchronized (mFilters) {
				mFilters.remove(filter);
			}
		}
	}

	/**
	 * 替换http请求方法
	 */
	public interface ReplaceHttpMethodFilter {
		Request replace(Request request);
	}

	public static class ReplacePost2GetFilter extends UrlReplaceableFilter
	{

		@Override
		public Request replace(Request request) {
			HttpUrl oldUrl = request.url();
			boolean replaceable = isUrlReplaceable(oldUrl);
			if (replaceable) {
				boolean isPostMethod = BaseRequest.HttpMethod.POST.name().equalsIgnoreCase(request.method());
				if (isPostMethod) {
					Request.Builder newRequestBuilder = request.newBuilder();
					HttpUrl.Builder newUrlBuilder = oldUrl.newBuilder();
					RequestBody requestBody = request.body();
					if (null != requestBody) {
						MediaType mediaType = requestBody.contentType();
						if (null != mediaType && mediaType.toString().equals("application/x-www-form-urlencoded")) {
							String formBodyQuery = null;
							try {
								final UntraceableBuffer bodyBuffer = new UntraceableBuffer(new Buffer());
								requestBody.writeTo(bodyBuffer);
								formBodyQuery = bodyBuffer.readUtf8();
							} catch (IOException e) {
								// ignore
								return request;
							}
							if (null != formBodyQuery) {
								String oldQuery = oldUrl.encodedQuery();
								if (null != oldQuery && !oldQuery.isEmpty()) {
									// Example: url query a=1 and body b=2 give a=1&b=2; an empty
									// body keeps a=1.
									formBodyQuery = formBodyQuery.isEmpty() ? oldQuery : oldQuery + "&" + formBodyQuery;
								}
								// encodedQuery is used because the form body text is already
								// percent-encoded.
								newUrlBuilder.encodedQuery(formBodyQuery);
							}
						} else {
							return request;
						}
					}
					// The GET is built with a null body, which OkHttp requires for GET.
					request = newRequestBuilder.url(newUrlBuilder.build()).method(BaseRequest.HttpMethod.GET.name(), null).build();
				}
			}
			return request;
		}

	}

	public static class ReplaceGet2PostFilter extends UrlReplaceableFilter
	{
		@Override
		public Request replace(Request request) {
			HttpUrl oldUrl = request.url();
			boolean replaceable = isUrlReplaceable(oldUrl);
			if (replaceable) {
				boolean isGetMethod = BaseRequest.HttpMethod.GET.name().equalsIgnoreCase(request.method());
				if (isGetMethod) {
					HttpUrl.Builder newUrlBuilder = oldUrl.newBuilder();
					Request.Builder newRequestBuilder = request.newBuilder();

					Set<String> queryParamsNames = oldUrl.queryParameterNames();
					FormBody.Builder bodyBuilder = new FormBody.Builder();
					if (queryParamsNames != null) {
						for (String name : queryParamsNames) {
							newUrlBuilder.removeAllQueryParameters(name);
							List<String> parameterValues = oldUrl.queryParameterValues(name);
							if (null != parameterValues && !parameterValues.isEmpty()) {
								String value = parameterValues.get(0);
								if (null == value) {
									value = "";
								}
								bodyBuilder.add(name, value);
							}
						}
					}

					HttpUrl newUrl = newUrlBuilder.build();
					request = newRequestBuilder.url(newUrl).method(BaseRequest.HttpMethod.POST.name(), bodyBuilder.build()).build();
				}
			}
			return request;
		}
	}

	/**
	 * Holds the url converters that decide whether a subclass filter may rewrite a request; each
	 * converter gets the full url string and a null second argument.
	 */
	public static abstract class UrlReplaceableFilter implements ReplaceHttpMethodFilter {

		private final List<Converter<String, Boolean>> mUrlFilters = new ArrayList<>();

		/**
		 * 如果url符合 mUrlFilters 中任何一条，则代表可以替换；否则不可替换
		 */
		protected boolean isUrlReplaceable(HttpUrl url) {
			if (null != url) {
				synchronized (mUrlFilters) {
					for (Converter<String, Boolean> converter : mUrlFilters) {
						try {
							Boolean convert = converter.convert(url.toString(), null);
							// A null or false answer, or an IOException, moves on to the next
							// converter; exceptions of other types propagate to the caller.
							if (convert == null) {
								continue;
							}
							if (convert) {
								return true;
							}
						} catch (IOException e) {
							// continue and ignore
						}
					}
				}
			}
			return false;
		}

		/**
		 * Protected, so converters are registered by subclasses; the shared lock lets registration
		 * run alongside isUrlReplaceable.
		 */
		protected void addUrlFilter(Converter<String, Boolean> filter) {
			if (null != filter) {
				synchronized (mUrlFilters) {
					mUrlFilters.add(filter);
				}
			}
		}
	}

}
