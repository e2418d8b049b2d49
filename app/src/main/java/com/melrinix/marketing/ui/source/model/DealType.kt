/*
 * Models a selectable deal option with a label, an optional id and two flags. toString yields only
 * the label, and the companion builds option lists that each end with the entry whose id is null.
 */
package com.melrinix.marketing.ui.source.model

data class DealType(val type: String,val id:String?,val security:Boolean,val dealCenter:Boolean) {
    override fun toString(): String {
        return type
    }
    companion object{
         fun  getTypeList()= listOf(
            DealType("定金发车",  "定金发车",false,true),
            DealType("定金担保发车",  "定金担保发车",true,true),
            DealType("定金担保发车及结算",  "定金担保发车及结算",true,true),
            DealType("不选择交付方式",  null,false,false)
        )
        /**
         * Known labels get preset flags, and any other string gets its own text as id with both
         * flags false. Duplicates are kept, and an empty input yields only the null-id entry.
         */
        fun getTypeList(strList:List<String>):List<DealType>{
            val list = mutableListOf<DealType>()
            strList.forEach {
                list.add(when(it){
                    "定金发车"-> DealType("定金发车",  "定金发车",false,true)
                    "定金担保发车及结算"-> DealType("定金担保发车及结算",  "定金担保发车及结算",true,true)
                    "定金担保发车"-> DealType("定金担保发车",  "定金担保发车",true,true)
                    else-> DealType(it,  it,false,false)
                })

            }
            list.add(DealType("不选择交付方式",  null,false,false))

            return list
        }
    }
}
