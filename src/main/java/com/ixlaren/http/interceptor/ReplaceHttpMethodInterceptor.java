package com.ixlaren.http.interceptor;

import c.c_2;

import com.ixlaren.http.Converter;
import com.ixlaren.http.request.BaseRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import okhttp3.aa;
import okhttp3.ab;
import okhttp3.ac;
import okhttp3.q;
import okhttp3.t;
import okhttp3.u;
import okhttp3.v;

public class ReplaceHttpMethodInterceptor implements u {

	private final List<ReplaceHttpMethodFilter> mFilters = new ArrayList<>();

	@Override
	public ac intercept(u.a_2 chain) throws IOException {

		aa request = chain.a();

		// Filters run in the order they were added, each given the previous one's output. The lock
		// keeps add and remove from changing the list mid-loop.
		synchronized (mFilters) {
			for (ReplaceHttpMethodFilter filter : mFilters) {
				request = filter.replace(request);
			}
		}
		return chain.a(request);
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
		aa replace(aa request);
	}

	public static class ReplacePost2GetFilter extends UrlReplaceableFilter
	{

		/**
		 * Only POSTs whose url passes a url filter change. A form-urlencoded body moves into the
		 * url, any other body type leaves the request as is, and no body gives a plain GET.
		 */
		@Override
		public aa replace(aa request) {
			t oldUrl = request.a();
			boolean replaceable = isUrlReplaceable(oldUrl);
			if (replaceable) {
				boolean isPostMethod = BaseRequest.HttpMethod.POST.name().equalsIgnoreCase(request.b());
				if (isPostMethod) {
					aa.a_2 newRequestBuilder = request.e();
					t.a_2 newUrlBuilder = oldUrl.o();
					ab requestBody = request.d();
					if (null != requestBody) {
						v mediaType = requestBody.contentType();
						if (null != mediaType && mediaType.toString().equals("application/x-www-form-urlencoded")) {
							String formBodyQuery = null;
							try {
								final UntraceableBuffer bodyBuffer = new UntraceableBuffer(new c_2());
								requestBody.writeTo(bodyBuffer);
								formBodyQuery = bodyBuffer.readUtf8();
							} catch (IOException e) {
								// ignore
								return request;
							}
							if (null != formBodyQuery) {
								newUrlBuilder.f(formBodyQuery);
							}
						} else {
							return request;
						}
					}
					request = newRequestBuilder.a(newUrlBuilder.c()).a(BaseRequest.HttpMethod.GET.name(), (ab) null).a();
				}
			}
			return request;
		}

	}

	public static class ReplaceGet2PostFilter extends UrlReplaceableFilter
	{
		@Override
		public aa replace(aa request) {
			t oldUrl = request.a();
			boolean replaceable = isUrlReplaceable(oldUrl);
			if (replaceable) {
				boolean isGetMethod = BaseRequest.HttpMethod.GET.name().equalsIgnoreCase(request.b());
				if (isGetMethod) {
					t.a_2 newUrlBuilder = oldUrl.o();
					aa.a_2 newRequestBuilder = request.e();

					// Only the first value of each query name goes into the form body, and a null
					// value is sent as "". For example, a=1&a=2 yields a=1. Names with no values
					// are left out.
					Set<String> queryParamsNames = oldUrl.l();
					q.a_2 bodyBuilder = new q.a_2();
					if (queryParamsNames != null) {
						for (String name : queryParamsNames) {
							newUrlBuilder.h(name);
							List<String> parameterValues = oldUrl.d(name);
							if (null != parameterValues && !parameterValues.isEmpty()) {
								String value = parameterValues.get(0);
								if (null == value) {
									value = "";
								}
								bodyBuilder.a(name, value);
							}
						}
					}

					t newUrl = newUrlBuilder.c();
					request = newRequestBuilder.a(newUrl).a(BaseRequest.HttpMethod.POST.name(), bodyBuilder.a()).a();
				}
			}
			return request;
		}
	}

	/**
	 * Until addUrlFilter is called, isUrlReplaceable returns false and subclasses change nothing.
	 */
	public static abstract class UrlReplaceableFilter implements ReplaceHttpMethodFilter {

		private final List<Converter<String, Boolean>> mUrlFilters = new ArrayList<>();

		/**
		 * 如果url符合 mUrlFilters 中任何一条，则代表可以替换；否则不可替换
		 */
		protected boolean isUrlReplaceable(t url) {
			// Returns true on the first converter answering true. Null answers and IOExceptions
			// count as no.
			if (null != url) {
				synchronized (mUrlFilters) {
					for (Converter<String, Boolean> converter : mUrlFilters) {
						try {
							Boolean convert = converter.convert(url.toString(), null);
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

		protected void addUrlFilter(Converter<String, Boolean> filter) {
			if (null != filter) {
				synchronized (mUrlFilters) {
					mUrlFilters.add(filter);
				}
			}
		}
	}

}
