/*
 * Shows a paged list of articles from the server and tracks which ones the user has read. initData
 * loads page 1 behind a loading dialog, and each load-more request from the adapter fetches the
 * next page without one. After every successful page, that page's article ids are posted to a
 * second endpoint, and the ids it returns are appended to readList before the list is redrawn.
 * Tapping an item, or the right-hand title button (which plays a sound and calls the mark-all
 * endpoint), also appends ids to readList and redraws. The adapter is constructed with this
 * activity, and readList is public.
 */
package com.seldevel.ksdt;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seldevel.BaseActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.adapter.ArticleListAdapter;
import com.seldevel.bean.ArticleListBean;
import com.seldevel.bean.ArticleListReadBean;
import com.seldevel.bean.DataBean;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.view.LoadDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class Article_List_Activity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener,
        BaseQuickAdapter.OnItemClickListener
{
    private Context mContext = this;

    RecyclerView rec_article;
    ImageView imageView_back;
    TextView textView_title, textView_right;
    ArticleListAdapter articleListAdapter;

    /**
     * Sent as the pagesize parameter. page is the next page to request: it starts at 1 and
     * advances only after a successful response that is not the last page.
     */
    private final int PAGE_SIZE = 10;
    private int page = 1, maxPage;
    private LoadDialog loadDialog;
    private View noData;

    /**
     * Article ids known to be read. It is only ever appended to, so the same id can appear more
     * than once, for example after tapping one item twice.
     */
    public List<Integer> readList = new ArrayList<>();

    @Override
    public void initLayout()
    {
        // Registers this activity in the application-wide activity list before the layout is set.
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_article_list);
    }

    @Override
    public void initView()
    {
        rec_article = (RecyclerView) findViewById(R.id.rec_article);
        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        textView_title = (TextView) findViewById(R.id.textView_title);
        textView_right = (TextView) findViewById(R.id.textView_right);

        rec_article.setLayoutManager(new LinearLayoutManager(mContext));

        articleListAdapter = new ArticleListAdapter(new ArrayList<ArticleListBean.ListItem>(), this);
        articleListAdapter.setOnLoadMoreListener(this, rec_article);
        // Keeps load-more from triggering when the first page does not fill the visible area.
        articleListAdapter.disableLoadMoreIfNotFullPage();
        articleListAdapter.setOnItemClickListener(this);

        rec_article.setAdapter(articleListAdapter);

        // The empty view is inflated against the list's parent for layout parameters but not
        // attached. The adapter shows it when it has no items.
        noData = LayoutInflater.from(mContext)
                .inflate(R.layout.recyclerview_empty_view, (ViewGroup) rec_article.getParent(), false);
        TextView textView_content = (TextView) noData.findViewById(R.id.textView_content);
        textView_content.setText("暂无动态");
        articleListAdapter.setEmptyView(noData);

        textView_title.setText("考试动态");
        textView_right.setText("全部已读");
    }

    @Override
    public void initData()
    {
        getListAll(true);
    }

    @Override
    public void inEvent()
    {
        imageView_back.setOnClickListener(this);
        textView_right.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v)
    {
        switch (v.getId())
        {
            // The sound is played inside a try block, so any exception, including one that follows
            // a null from MediaPlayer.create, is swallowed and setAllRead still runs.
            case R.id.textView_right:
                try
                {
                    MediaPlayer mediaPlayer = MediaPlayer.create(mContext.getApplicationContext(), R.raw.qbyd);
                    if (mediaPlayer != null)
                    {
                        mediaPlayer.stop();
                    }
                    mediaPlayer.prepare();
                    // Releasing the player once playback ends frees it, because no reference is
                    // kept elsewhere.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                    {
                        @Override
                        public void onCompletion(MediaPlayer mp)
                        {
                            mp.release();
                        }
                    });
                    mediaPlayer.start();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

                setAllRead();
                break;
            case R.id.imageView_back:
                finish();
                break;
        }
    }

    /**
     * showDialog is true for the first load and false for load-more. The flag decides whether the
     * dialog is shown and dismissed, and whether failures are reported to the adapter's load-more
     * state.
     */
    private void getListAll(final boolean showDialog)
    {
        if (showDialog)
        {
            if (loadDialog == null)
            {
                loadDialog = DialogUtil.loadDialog(this);
            }
            loadDialog.show();
        }
        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap(Article_List_Activity.this))
                .url(Constant.ArticleList)
                .addParams("page", page + "")
                .addParams("pagesize", PAGE_SIZE + "")
                .addParams("atctid", 0 + "")
                .build().execute(new TokenCallback()
        {
            @Override
            public void onError(Call call, Exception e, int id)
            {
                // Only the load-more path calls loadMoreFail, which lets the user retry. page is
                // unchanged here, so a retry requests the same page again.
                if (showDialog)
                {
                    loadDialog.dismiss();
                } else
                {
                    articleListAdapter.loadMoreFail();
                }

                Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
            }

            @Override
            public void logout()
            {
                if (showDialog)
                {
                    loadDialog.dismiss();
                }

                // Called when the server rejects the session; control passes to the login screen.
                jumpLogin();
            }

            @Override
            public void onTokenResponse(String response, int id)
            {
                if (showDialog)
                {
                    loadDialog.dismiss();
                }

                Gson gson = new Gson();
                ArticleListBean data = gson.fromJson(response, new TypeToken<ArticleListBean>()
                {
                }.getType());

                if (data.getStatus() == 0) //接口返回成功
                {
                    // Page 1 replaces the adapter's data, which covers the initial load. Later
                    // pages are appended.
                    if (page == 1)
                    {
                        articleListAdapter.setNewData(data.getData().List);
                    } else
                    {
                        articleListAdapter.addData(data.getData().List);
                    }

                    // With MaxPage 3, loading page 3 calls loadMoreEnd and page stays 3. Loading
                    // page 1 or 2 increments page and re-enables load-more for the next request.
                    if (page == data.getData().MaxPage)
                    {
                        articleListAdapter.loadMoreEnd();
                    } else
                    {
                        page++;
                        articleListAdapter.loadMoreComplete();
                    }

                    // Builds a comma-joined id string with a trailing comma: ids 5 and 8 give
                    // "5,8,". An empty page still sends "".
                    String atclIds = "";
                    for (ArticleListBean.ListItem listItem : data.getData().List)
                    {
                        atclIds += listItem.atclid + ",";
                    }
                    getListAllRead(atclIds);
                } else
                {
                    // A non-zero status on the initial load shows only the tip dialog. On
                    // load-more, the adapter is also told the load failed.
                    if (!showDialog)
                    {
                        articleListAdapter.loadMoreFail();
                    }
                    DialogUtil.tipDialog(mContext, "温馨提示", data.getErrMsg()).show();
                }
            }
        });
    }

    /**
     * Posts the given ids with the user id and asks which of them this user has read. The returned
     * ids are appended to readList; earlier entries are never removed.
     */
    private void getListAllRead(String atclIds)
    {
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap(Article_List_Activity.this))
                .url(Constant.ArticleSomeRead)
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .addParams("atclidList", atclIds)
                .build().execute(new TokenCallback()
        {
            @Override
            public void onError(Call call, Exception e, int id)
            {
                Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
            }

            @Override
            public void logout()
            {
                jumpLogin();
            }

            @Override
            public void onTokenResponse(String response, int id)
            {
                Gson gson = new Gson();
                ArticleListReadBean data = gson.fromJson(response, new TypeToken<ArticleListReadBean>()
                {
                }.getType());

                if (data.getStatus() == 0) //接口返回成功
                {
                    // A null or empty result leaves readList alone and skips the redraw.
                    if (data.getData() != null && data.getData().size() > 0)
                    {
                        readList.addAll(data.getData());
                        articleListAdapter.notifyDataSetChanged();
                    }

                } else
                {
                    DialogUtil.tipDialog(mContext, "温馨提示", data.getErrMsg()).show();
                }
            }
        });
    }

    @Override
    public void onLoadMoreRequested()
    {
        getListAll(false);
    }

    /**
     * Passes the tapped item to WebKsdtActivity as JSON under the "ListItem" extra. It also marks
     * the item read locally only; no request is sent to the server from here.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position)
    {
        Intent intent = new Intent(mContext, WebKsdtActivity.class);
        Gson gson = new Gson();
        intent.putExtra("ListItem", gson.toJson(articleListAdapter.getItem(position)));

        // Any exception while marking the item read is caught, so the detail screen still opens.
        try
        {
            readList.add(articleListAdapter.getItem(position).atclid);
            articleListAdapter.notifyDataSetChanged();
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        mContext.startActivity(intent);
    }

    /**
     * Shares the loadDialog field with getListAll, creating it on first use. The request carries
     * only the user id.
     */
    private void setAllRead()
    {
        if (loadDialog == null)
        {
            loadDialog = DialogUtil.loadDialog(this);
        }
        loadDialog.show();
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap(Article_List_Activity.this))
                .url(Constant.ArticleAllRead)
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .build().execute(new TokenCallback()
        {
            @Override
            public void onError(Call call, Exception e, int id)
            {
                loadDialog.dismiss();

                Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
            }

            @Override
            public void logout()
            {
                loadDialog.dismiss();
                jumpLogin();
            }

            @Override
            public void onTokenResponse(String response, int id)
            {
                loadDialog.dismiss();
                Gson gson = new Gson();
                DataBean data = gson.fromJson(response, new TypeToken<DataBean>()
                {
                }.getType());

                if (data.getStatus() == 0) //接口返回成功
                {
                    Utils.Toastshow(mContext, "标记成功");

                    // Only items already loaded into the adapter are added to readList. Pages
                    // fetched later get their read state from getListAllRead.
                    for (ArticleListBean.ListItem listItem : articleListAdapter.getData())
                    {
                        readList.add(listItem.atclid);
                    }

                    articleListAdapter.notifyDataSetChanged();
                } else
                {
                    DialogUtil.tipDialog(mContext, "温馨提示", data.getErrMsg()).show();
                }
            }
        });
    }
}
