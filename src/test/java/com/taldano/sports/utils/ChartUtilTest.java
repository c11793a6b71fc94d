package com.taldano.sports.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonParser;
import com.taldano.sports.data.LineChartConfig;
import com.taldano.sports.data.PieChartConfig;
import com.taldano.sports.data.PortfolioDataV3;
import com.taldano.sports.data.RiskScoreData;
import com.taldano.sports.data.TestData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

/** ChartUtil fills pie and line charts from the chart data that RiskScoreData and PortfolioDataV3 build. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY) // the legacy canvas keeps what was drawn
public class ChartUtilTest {

    /** Draws the chart at this size; the canvas keeps what was drawn. */
    private static ShadowLegacyCanvas draw(View chart, int width, int height) {
        chart.layout(0, 0, width, height);
        Canvas canvas = new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        return Shadow.extract(canvas);
    }

    private static List<String> texts(ShadowLegacyCanvas drawn) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            out.add(drawn.getDrawnTextEvent(i).text);
        }
        return out;
    }

    @Test
    public void riskScoreDataFillsAPieAndItsHistoryALineChart() throws Exception {
        RiskScoreData risk = new RiskScoreData((JsonObject) JsonParser.parse("{\"isInvest\":true,\"riskScore\":60,"
                + "\"defaultMoney\":8000,\"fundList\":[{\"investType\":\"股票\",\"name\":\"A\",\"proportion\":0.25,\"id\":1},"
                + "{\"investType\":\"债券\",\"name\":\"B\",\"proportion\":0.75,\"id\":2}],"
                + "\"history\":[{\"income\":\"1.5\",\"day\":\"1\"},{\"income\":\"2.5\",\"day\":\"2\"},{\"income\":\"0.5\",\"day\":\"3\"}],"
                + "\"expected\":{\"10\":2,\"9\":1,\"11\":3}}"));
        assertEquals(2000, risk.carouselList.get(0).fundMoney, 0.001);

        // the pie: one slice a fund, in its colour, and the score in the middle
        PieChartConfig pie = new PieChartConfig();
        pie.arrayList = risk.fundList;
        pie.centerText = "60";
        PieChart pieChart = new PieChart(RuntimeEnvironment.getApplication());
        ChartUtil.initPieChart(pieChart, pie);
        ShadowLegacyCanvas drawn = draw(pieChart, 300, 300);
        assertEquals(2, drawn.getPathPaintHistoryCount());
        assertEquals(TestData.LIBERTY_COLORS[0], drawn.getDrawnPathPaint(0).getColor());
        assertEquals(TestData.LIBERTY_COLORS[1], drawn.getDrawnPathPaint(1).getColor());
        assertEquals(List.of("60"), texts(drawn));

        // the history line: the axis padded around 0.5..2.5, every other day labelled
        LineChart line = new LineChart(RuntimeEnvironment.getApplication());
        ChartUtil.initOneLineChart(line);
        ChartUtil.setOneLineChartData(line, risk.historyLineConfig);
        assertEquals(0.45f, line.getAxisLeft().getAxisMinValue(), 0.001f);
        assertEquals(2.55f, line.getAxisLeft().getAxisMaxValue(), 0.001f);
        drawn = draw(line, 300, 200);
        assertTrue(texts(drawn).containsAll(List.of("1", "3")));
        assertFalse(texts(drawn).contains("2"));
        assertEquals(TestData.LINE_COLORS[4], drawn.getDrawnPathPaint(drawn.getPathPaintHistoryCount() - 1).getColor());

        // the expected values (an object of days) in day order on a multi-line chart
        LineChart expected = new LineChart(RuntimeEnvironment.getApplication());
        ChartUtil.initMultiLineChart(expected, risk.expectedConfig);
        List<String> labels = texts(draw(expected, 300, 200));
        assertEquals(List.of("9", "10", "11"), labels.subList(labels.size() - 3, labels.size()));
    }

    @Test
    public void portfolioProposalsTakeTheirColoursByPlaceAndAnEmptyConfigLeavesTheChartEmpty() throws Exception {
        PortfolioDataV3 portfolio = new PortfolioDataV3((JsonObject) JsonParser.parse("{\"isRisk\":true,\"myRiskScore\":3.7,"
                + "\"proposalArr\":[{\"name\":\"x\",\"portfolioId\":5,\"size\":2},{\"name\":\"y\",\"portfolioId\":6}]}"));
        assertFalse(portfolio.isInvest);
        assertEquals(3, SettingManager.getInstance().getQuoraScore());
        assertEquals(TestData.MAIN_TAB_COMBINATION_COLORS[1], portfolio.itemDataList.get(1).color);
        assertEquals(2, portfolio.itemDataList.get(0).size);

        // without values a line chart shows its no-data text, and an all-zero axis gets -2..120
        LineChart line = new LineChart(RuntimeEnvironment.getApplication());
        ChartUtil.initOneLineChart(line);
        LineChartConfig empty = new LineChartConfig();
        empty.noDataText = "暂无数据";
        ChartUtil.setOneLineChartData(line, empty);
        assertEquals(-2f, line.getAxisLeft().getAxisMinValue(), 0f);
        assertEquals(120f, line.getAxisLeft().getAxisMaxValue(), 0f);
        assertTrue(texts(draw(line, 300, 200)).contains("暂无数据"));
    }
}
