package brabevik.recharge.webservice;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A POST with a multipart/form-data body: each param is a form field and each file a file part.
 * It delivers VolleyCustomResponse.serialize() of the answer.
 */
class MultiPartEntityRequest extends Request<String>
{
    private static final String BOUNDARY = "----BrabevikFormBoundary" + System.currentTimeMillis();
    private static final String LINE_END = "\r\n";

    private final Response.Listener<String> mListener;
    private final List<String> fileNames;
    private final List<File> files;
    private final Map<String, String> params;

    /**
     * Each file goes under the name at the same index of fileNames.
     */
    public MultiPartEntityRequest(String url, Response.ErrorListener errorListener, Response.Listener<String> listener, List<String> fileNames, List<File> files, Map<String, String> params)
    {
        super(Method.POST, url, errorListener);
        this.mListener = listener;
        this.fileNames = fileNames;
        this.files = files;
        this.params = params;
    }

    /**
     * Every file goes under the one name fileName.
     */
    public MultiPartEntityRequest(String url, Response.ErrorListener errorListener, Response.Listener<String> listener, String fileName, List<File> files, Map<String, String> params)
    {
        this(url, errorListener, listener, new ArrayList<String>(), files, params);
        if (files != null)
        {
            for (int i = 0; i < files.size(); i++)
            {
                fileNames.add(fileName);
            }
        }
    }

    @Override
    public String getBodyContentType()
    {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() throws AuthFailureError
    {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try
        {
            if (params != null)
            {
                for (Map.Entry<String, String> param : params.entrySet())
                {
                    write(body, "--" + BOUNDARY + LINE_END
                            + "Content-Disposition: form-data; name=\"" + param.getKey() + "\"" + LINE_END + LINE_END
                            + param.getValue() + LINE_END);
                }
            }
            if (files != null)
            {
                for (int i = 0; i < files.size(); i++)
                {
                    File file = files.get(i);
                    write(body, "--" + BOUNDARY + LINE_END
                            + "Content-Disposition: form-data; name=\"" + fileNames.get(i) + "\"; filename=\"" + file.getName() + "\"" + LINE_END
                            + "Content-Type: application/octet-stream" + LINE_END + LINE_END);
                    FileInputStream input = new FileInputStream(file);
                    try
                    {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = input.read(buffer)) != -1)
                        {
                            body.write(buffer, 0, read);
                        }
                    }
                    finally
                    {
                        input.close();
                    }
                    write(body, LINE_END);
                }
            }
            write(body, "--" + BOUNDARY + "--" + LINE_END);
        }
        catch (IOException e)
        {
            throw new AuthFailureError("The multipart body could not be read", e);
        }
        return body.toByteArray();
    }

    private static void write(ByteArrayOutputStream body, String text) throws IOException
    {
        body.write(text.getBytes("UTF-8"));
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response)
    {
        return Response.success(new VolleyCustomResponse(response).serialize(), HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response)
    {
        mListener.onResponse(response);
    }
}
