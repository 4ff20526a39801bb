// Stand-in for AMap's input tips: answers from the place table in places.csv, areas included.
package com.amap.api.services.help;

import android.content.Context;

import com.amap.api.services.core.PlaceTable;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    /**
     * Answers on the main thread with the rows whose name holds the text: those in the query's city
     * when there are any, else all of them.
     */
    public void requestInputtipsAsyn() {
        PlaceTable.post(new Runnable() {
            @Override
            public void run() {
                List<Tip> all = new ArrayList<>(), inCity = new ArrayList<>();
                String kw = query == null ? null : query.getKeyword();
                if (kw != null && !kw.isEmpty()) {
                    for (PoiItem p : PlaceTable.rows()) {
                        if (!p.getTitle().contains(kw)) continue;
                        Tip t = new Tip(p.getPoiId(), p.getTitle(), p.getSnippet(), p.getLatLonPoint());
                        all.add(t);
                        if (PlaceTable.inCity(p, query.getCity())) inCity.add(t);
                    }
                }
                List<Tip> tips = inCity.isEmpty() ? all : inCity;
                if (listener != null) listener.onGetInputtips(tips, 1000);
            }
        });
    }
}
